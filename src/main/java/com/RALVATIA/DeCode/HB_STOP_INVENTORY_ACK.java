/*
 * Decodes the stop-inventory acknowledgement; on Success, bytes 7 and 8 of the frame are kept raw
 * as the tag total, and the getter returns that array itself.
 */
package com.RALVATIA.DeCode;

import com.RALVATIA.IOT_COMM;

public class HB_STOP_INVENTORY_ACK extends DEAL_MSG_COMMON  {
	byte Commad                   =IOT_COMM.COMM_HB_STOP_INVENTORY;
	byte[] TAG_TOTAL_NUM          =new byte[2];

	public HB_STOP_INVENTORY_ACK(byte[] bytes) {
		setCommonData(bytes);
		
		if(state==Success){
			TAG_TOTAL_NUM[0]=bytes[7];
			TAG_TOTAL_NUM[1]=bytes[8];
		}
	}

	public byte getCommad() {
		return Commad;
	}

	public byte[] getTAG_TOTAL_NUM() {
		return TAG_TOTAL_NUM;
	}
	
}
