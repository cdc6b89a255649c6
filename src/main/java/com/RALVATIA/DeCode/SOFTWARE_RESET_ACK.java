package com.RALVATIA.DeCode;

/**
 * No payload; only the common frame fields set by setCommonData.
 */
public class SOFTWARE_RESET_ACK extends DEAL_MSG_COMMON  {
	byte Commad =(byte)0x05;

	public SOFTWARE_RESET_ACK(byte[] bytes) {
		setCommonData(bytes);
	}

	public byte getCommad() {
		return Commad;
	}
	

}
