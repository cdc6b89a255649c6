/*
 * Decodes the set-serial-number acknowledgement from the inherited common fields alone.
 */
package com.RALVATIA.DeCode;

import com.RALVATIA.IOT_COMM;

public class SET_DEVICESN_ACK extends DEAL_MSG_COMMON {

	byte Commad =IOT_COMM.COMM_HB_SETSN;
	public SET_DEVICESN_ACK(byte[] bytes) {
		setCommonData(bytes);
	}

}
