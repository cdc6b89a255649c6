package com.RALVATIA.EnCode;

import com.RALVATIA.IOT_COMM;

/**
 * Get HW state (0xE4). No data.
 */

public class GET_HWSTATE extends MAKE_MSG_COMMON {

	/**
	 * No data, so the frame is header, checksum and EOF only.
	 */
	public GET_HWSTATE()
	{
		Commad=IOT_COMM.COMM_HB_GETHWSTATE;
		len[0]=0;
		len[1]=0;
		initData();
	}

}
