package com.RALVATIA.DeCode;

/**
 * Body-less acknowledgement; every decoded field comes from setCommonData.
 */
public class SET_POWER_MODE_ACK extends DEAL_MSG_COMMON {

	byte Commad =(byte)0x11;
	public SET_POWER_MODE_ACK(byte[] bytes) {
		setCommonData(bytes);
	}

	public byte getCommad() {
		return Commad;
	}
	
}
