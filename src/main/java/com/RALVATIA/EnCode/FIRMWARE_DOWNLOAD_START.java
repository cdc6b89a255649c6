package com.RALVATIA.EnCode;

import com.RALVATIA.IOT_COMM;
import com.Utils.CommonUtil;

/**
 * Firmware download start (0x1F).
 * Data: 6 bytes
 *   OP_TYPE_ID     1 byte (start = 1)
 *   type           1 byte
 *   Firmware Size  4 bytes
 */
public class FIRMWARE_DOWNLOAD_START extends MAKE_MSG_COMMON{

	/**
	 *
	 * @param size  firmware file size
	 * @param type  firmware type
	 */
	public FIRMWARE_DOWNLOAD_START(int size,byte type)
	{
		Commad=IOT_COMM.COMM_FLASH_FIRMWARE_DOWNLOAD;
		len[0]=0;
		len[1]=6;
		initData();
		// op_id 1 marks the start; segments use 2 and finish uses 3.
		Data[0]=0x01;
		Data[1]= type;
		// Size fills Data[2..5] in the byte order of CommonUtil.Intto4Byte.
		byte[] s= CommonUtil.Intto4Byte(size);
		for(int i=0;i<4;i++)
		{
			Data[i+2]=s[i];
		}
	}

}
