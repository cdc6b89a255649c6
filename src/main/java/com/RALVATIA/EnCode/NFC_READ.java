package com.RALVATIA.EnCode;

import com.RALVATIA.IOT_COMM;

/**
 * NFC read command (0xF4).
 * Data: 1 byte, the operation type.
 */
public class NFC_READ extends MAKE_MSG_COMMON{

	public NFC_READ(int  type)
	{
		Commad=IOT_COMM.COMM_NFC_READ;
		len[0]=0;
		len[1]=1;
		initData();
		// Only the low 8 bits of type are sent, so 256 becomes 0.
		Data[0]=(byte)type;
	}

}
