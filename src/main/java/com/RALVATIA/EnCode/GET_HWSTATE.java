package com.RALVATIA.EnCode;

/**
 * Get HW state (0xE4). No data.
 */

public class GET_HWSTATE extends MAKE_MSG_COMMON {

	/**
	 * No data, so the frame is header, checksum and EOF only.
	 */
	public GET_HWSTATE()
	{
		Commad=(byte)0xE4;
		len[0]=0;
		len[1]=0;
		initData();
	}

}
