/*
 * Decodes the software reset acknowledgement from the common fields alone; getCommad returns the
 * fixed command code.
 */
package com.RALVATIA.DeCode;

import com.RALVATIA.IOT_COMM;

public class SOFTWARE_RESET_ACK extends DEAL_MSG_COMMON  {
	byte Commad =IOT_COMM.COMM_SOFTWARE_RESET;

	public SOFTWARE_RESET_ACK(byte[] bytes) {
		setCommonData(bytes);
	}

	public byte getCommad() {
		return Commad;
	}
	

}
