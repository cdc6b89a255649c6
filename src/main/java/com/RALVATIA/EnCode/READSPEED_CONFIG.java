package com.RALVATIA.EnCode;

import com.RALVATIA.IOT_COMM;

/**
 * Read speed configure (0xF7).
 * Data: 1 byte, the read speed setting.
 */
public class READSPEED_CONFIG extends MAKE_MSG_COMMON{

	public READSPEED_CONFIG(int time)
	{
		Commad=IOT_COMM.COMM_HB_READSPEED_CFG;
		len[0]=0;
		len[1]=1;
		initData();
		// Only the low 8 bits are sent, so 300 becomes 44.
		Data[0]=(byte) time;
	}


}
