package com.RALVATIA.DeCode;

/**
 * Acknowledgement with no payload beyond what setCommonData decodes.
 */
public class SET_TX_POWER_ACK extends DEAL_MSG_COMMON {

	byte Commad =(byte)0x13;
	public SET_TX_POWER_ACK(byte[] bytes) {
		setCommonData(bytes);
	}

	public byte getCommad() {
		return Commad;
	}
	
}
