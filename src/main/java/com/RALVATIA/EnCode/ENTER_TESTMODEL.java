package com.RALVATIA.EnCode;

import com.RALVATIA.IOT_COMM;

/**
 * Self-test mode command (0xF3).
 * Data: 1 byte, the self-test flag (0 disable, 1 enable).
 */
public class ENTER_TESTMODEL extends MAKE_MSG_COMMON{

	/**
	 * The flag byte is sent as given; nothing limits it to 0 or 1.
	 */
	public ENTER_TESTMODEL(byte isIntestMode)
	{
		Commad=IOT_COMM.COMM_HB_ENTER_TESTMODEL;
		len[0]=0;
		len[1]=1;
		initData();
		Data[0]=isIntestMode;
	}

}
