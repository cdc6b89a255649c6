/*
 * Decodes the TX power acknowledgement from the common fields; getCommad returns the fixed command
 * code.
 */
package com.RALVATIA.DeCode;

import com.RALVATIA.IOT_COMM;

public class SET_TX_POWER_ACK extends DEAL_MSG_COMMON {

	byte Commad =IOT_COMM.COMM_TX_POWER;
	public SET_TX_POWER_ACK(byte[] bytes) {
		setCommonData(bytes);
	}

	public byte getCommad() {
		return Commad;
	}
	
}
