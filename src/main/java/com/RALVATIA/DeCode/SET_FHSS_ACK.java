/*
 * Decodes the FHSS setting acknowledgement from the common fields; getCommad returns its fixed
 * command code.
 */
package com.RALVATIA.DeCode;

import com.RALVATIA.IOT_COMM;

public class SET_FHSS_ACK extends DEAL_MSG_COMMON {

	byte Commad =IOT_COMM.COMM_FHSS_SET;
	public SET_FHSS_ACK(byte[] bytes) {
		setCommonData(bytes);
	}

	public byte getCommad() {
		return Commad;
	}

	
}
