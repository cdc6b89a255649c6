/*
 * Decodes one inventory report: on success status it reads the TID bytes, two RSSI byte pairs, a
 * channel and an antenna from fixed offsets.
 */
package com.RALVATIA.DeCode;

import com.RALVATIA.IOT_COMM;

public class HB_INVENTROY_REQ extends DEAL_MSG_COMMON {

	byte Commad = IOT_COMM.COMM_HB_INVENTORY_REQ;

	byte TIDLen = -1;
	byte TIDData[] = new byte[8];
	byte wbrssi[] = new byte[2];
	byte nbrssi[] = new byte[2];
	byte channel;
	byte antID;
	public HB_INVENTROY_REQ(byte[] req) {
		setCommonData(req);
		if (state == Success) {
			TIDLen = req[7];
			// TIDLen bytes go into an 8-byte buffer, so a value above 8 throws
			// ArrayIndexOutOfBoundsException; the fields after it stay at offsets 16–21 whatever
			// TIDLen is.
			for (int i = 0; i < TIDLen; i++) {
				TIDData[i] = req[8 + i];
			}
			wbrssi[0]=req[16];
			wbrssi[1]=req[17];
			nbrssi[0]=req[18];
			nbrssi[1]=req[19];
			channel = req[20];
			antID = req[21];

		}

	}

	public byte getCommad() {
		return Commad;
	}

	public byte getTIDLen() {
		return TIDLen;
	}

	public byte[] getTIDData() {
		return TIDData;
	}

	public byte[] getWbrssi() {
		return wbrssi;
	}

	public byte[] getNbrssi() {
		return nbrssi;
	}

	public byte getChannel() {
		return channel;
	}

	public byte getAntID() {
		return antID;
	}
}
