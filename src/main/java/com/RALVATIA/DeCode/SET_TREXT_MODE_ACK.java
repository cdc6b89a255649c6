/*
 * Decodes the TREXT mode acknowledgement from the common fields alone; getCommad returns the fixed
 * command code.
 */
package com.RALVATIA.DeCode;

import com.RALVATIA.IOT_COMM;

public class SET_TREXT_MODE_ACK extends DEAL_MSG_COMMON {
	byte Commad =IOT_COMM.COMM_TREXT_MODE;
	public SET_TREXT_MODE_ACK(byte[] bytes) {
		setCommonData(bytes);
	}

	public byte getCommad() {
		return Commad;
	}
	
}
