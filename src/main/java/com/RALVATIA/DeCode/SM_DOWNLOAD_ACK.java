package com.RALVATIA.DeCode;

public class SM_DOWNLOAD_ACK extends DEAL_MSG_COMMON {
	byte Commad =(byte)0xF2;
	byte ComState  =1;
	public SM_DOWNLOAD_ACK(byte[] bytes) {
		setCommonData(bytes);
		// Byte 7 is read whatever the state, so a frame shorter than 8 bytes throws.
		ComState=bytes[7];
	}
	public byte getComState() {
		return ComState;
	}
	public byte getCommad() {
		return Commad;
	}
	
}
