package com.RALVATIA.EnCode;

import com.RALVATIA.IOT_COMM;
import com.Utils.CommonUtil;

/**
 * Firmware download finish (0x1F).
 * Data: 3 bytes
 *   op_id     1 byte (= 3)
 *   checksum  2 bytes
 */
public class FIRMWARE_DOWNLOAD_FINISH extends MAKE_MSG_COMMON{

	public FIRMWARE_DOWNLOAD_FINISH(char checksum)
	{
		Commad=IOT_COMM.COMM_FLASH_FIRMWARE_DOWNLOAD;
		len[0]=0;
		len[1]=3;
		initData();
		// op_id 3 ends the 0x1F sequence, after start (1) and segments (2).
		Data[0]=0x03;
		Data[1]=CommonUtil.ChartoByte(checksum)[0];
		// The two checksum bytes follow the byte order of CommonUtil.ChartoByte.
		Data[2]=CommonUtil.ChartoByte(checksum)[1];
	}


}
