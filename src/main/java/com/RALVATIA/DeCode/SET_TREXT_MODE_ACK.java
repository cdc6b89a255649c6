package com.RALVATIA.DeCode;

/**
 * No payload is read here, only the common fields from setCommonData.
 */
public class SET_TREXT_MODE_ACK extends DEAL_MSG_COMMON {
	byte Commad =(byte)0x16;
	public SET_TREXT_MODE_ACK(byte[] bytes) {
		setCommonData(bytes);
	}

	public byte getCommad() {
		return Commad;
	}
	
}
