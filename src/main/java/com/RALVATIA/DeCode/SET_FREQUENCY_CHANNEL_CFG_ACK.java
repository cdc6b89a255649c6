/*
 * Decodes the frequency channel configuration acknowledgement from the common fields alone;
 * getCommad returns the fixed command code.
 */
package com.RALVATIA.DeCode;

import com.RALVATIA.IOT_COMM;

public class SET_FREQUENCY_CHANNEL_CFG_ACK extends DEAL_MSG_COMMON {

	byte Commad =IOT_COMM.COMM_FREQUENCY_CHANNEL_CFG;
	public SET_FREQUENCY_CHANNEL_CFG_ACK(byte[] bytes) {
		setCommonData(bytes);
	}
	public byte getCommad() {
		return Commad;
	}
}
