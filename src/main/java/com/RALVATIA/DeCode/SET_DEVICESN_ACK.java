package com.RALVATIA.DeCode;

/**
 * No payload; the result is only what setCommonData reads from the frame.
 */
public class SET_DEVICESN_ACK extends DEAL_MSG_COMMON {

	byte Commad =(byte)0xE0;
	public SET_DEVICESN_ACK(byte[] bytes) {
		setCommonData(bytes);
	}

}
