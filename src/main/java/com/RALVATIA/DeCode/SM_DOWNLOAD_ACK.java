/*
 * Decodes the segment update acknowledgement: byte 7 replaces the default ComState of 1 on every
 * frame, whatever the common state, and getComState exposes it.
 */
package com.RALVATIA.DeCode;

import com.RALVATIA.IOT_COMM;

public class SM_DOWNLOAD_ACK extends DEAL_MSG_COMMON {
	byte Commad =IOT_COMM.COMM_HB_UPDATA_SEGMENT;
	byte ComState  =1;
	public SM_DOWNLOAD_ACK(byte[] bytes) {
		setCommonData(bytes);
		ComState=bytes[7];
	}
	public byte getComState() {
		return ComState;
	}
	public byte getCommad() {
		return Commad;
	}
	
}
