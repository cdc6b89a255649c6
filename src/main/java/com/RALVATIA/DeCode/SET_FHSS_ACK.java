package com.RALVATIA.DeCode;

/**
 * Acknowledgement without payload; setCommonData fills in all of its state.
 */
public class SET_FHSS_ACK extends DEAL_MSG_COMMON {

	byte Commad =(byte)0x10;
	public SET_FHSS_ACK(byte[] bytes) {
		setCommonData(bytes);
	}

	public byte getCommad() {
		return Commad;
	}

	
}
