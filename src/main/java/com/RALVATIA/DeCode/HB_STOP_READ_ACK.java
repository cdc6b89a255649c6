/*
 * Decodes the stop-select acknowledgement from the inherited common fields only.
 */
package com.RALVATIA.DeCode;

import com.RALVATIA.IOT_COMM;

public class HB_STOP_READ_ACK extends DEAL_MSG_COMMON {
	byte Commad                   =IOT_COMM.COMM_HB_STOP_SELECT;

	public HB_STOP_READ_ACK(byte[] bytes) {
		setCommonData(bytes);
	}
	
}
