/*
 * Decodes an inventory reply from the shared header alone; getCommad returns the fixed code 0xE7.
 */
package com.RALVATIA.DeCode;

import com.RALVATIA.IOT_COMM;

public class HB_INVENTROY_ACK extends DEAL_MSG_COMMON {
	byte Commad = IOT_COMM.COMM_HB_INVENTORY;

	public HB_INVENTROY_ACK(byte[] req) {
		setCommonData(req);

	}

	public byte getCommad() {
		return Commad;
	}

}
