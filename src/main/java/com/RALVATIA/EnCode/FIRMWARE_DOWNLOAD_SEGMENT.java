package com.RALVATIA.EnCode;

import com.RALVATIA.IOT_COMM;
import com.Utils.CommonUtil;

/**
 * Firmware download segment (0x1F, op_id = 2).
 * Data: op_id 1 byte, segment address 4 bytes, segment size 2 bytes,
 * followed by at most 0x03F0 bytes of firmware data.
 */
public class FIRMWARE_DOWNLOAD_SEGMENT extends MAKE_MSG_COMMON{

	char segmentsize;
	char  MAX_SEGMENT_SIZE=0x03f0;

	public FIRMWARE_DOWNLOAD_SEGMENT()
	{
		Commad=IOT_COMM.COMM_FLASH_FIRMWARE_DOWNLOAD;
	}


	/**
	 *
	 * @param data     data of the segment to write
	 * @param segAddr  address the segment is written to
	 * @param size     size of the whole firmware
	 * @return the encoded message, or null on failure
	 */
	public byte[] tobyte(byte[] data,int segAddr,int size)
	{
		// Segments are capped at 0x03F0 bytes and the last one takes the remainder. For example,
		// size 0x1000 at segAddr 0x0FC0 gives 0x40. segAddr must not exceed size.
		if(segAddr+ MAX_SEGMENT_SIZE<=size)
		{
			segmentsize= MAX_SEGMENT_SIZE;
		}else
		{
			segmentsize=(char) (size-segAddr);
		}
		// Data length is the segment size plus 7 header bytes: op_id, 4 address bytes and 2 size
		// bytes.
		len[0]= CommonUtil.ChartoByte((char) (segmentsize+7))[0];
		len[1]= CommonUtil.ChartoByte((char) (segmentsize+7))[1];
		initData();
		Data[0]=0x02;
		byte[] bSegAddr=CommonUtil.Intto4Byte(segAddr);
		Data[1]=bSegAddr[0];
		Data[2]=bSegAddr[1];
		Data[3]=bSegAddr[2];
		Data[4]=bSegAddr[3];
		byte[] bsegmentsize=CommonUtil.ChartoByte(segmentsize);
		Data[5]=bsegmentsize[0];
		Data[6]=bsegmentsize[1];
				// data holds only this segment, read from index 0, and needs at least segmentsize
				// bytes.
				for(int i=0;i<segmentsize;i++)
				{
					Data[7+i]=data[i];
				}
		return tobyte();
	}



}
