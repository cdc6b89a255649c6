package com.RALVATIA.DeCode;

/**
 * No payload; only the fields set by setCommonData are filled.
 */
public class HB_STOP_READ_ACK extends DEAL_MSG_COMMON {
	byte Commad                   =(byte) 0xEB;

	public HB_STOP_READ_ACK(byte[] bytes) {
		setCommonData(bytes);
	}
	
}
