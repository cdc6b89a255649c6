package com.RALVATIA.EnCode;

/**
 * NFC read command (0xF4).
 * Data: 1 byte, the operation type.
 */
public class NFC_READ extends MAKE_MSG_COMMON{

	public NFC_READ(int  type)
	{
		Commad=(byte)0xF4;
		len[0]=0;
		len[1]=1;
		initData();
		// Only the low 8 bits of type are sent, so 256 becomes 0.
		Data[0]=(byte)type;
	}

}
