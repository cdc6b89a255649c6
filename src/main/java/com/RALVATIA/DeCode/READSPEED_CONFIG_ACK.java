/*
 * Decodes the read-speed configuration acknowledgement from the inherited common fields alone.
 */
package com.RALVATIA.DeCode;

public class READSPEED_CONFIG_ACK  extends DEAL_MSG_COMMON{

	public READSPEED_CONFIG_ACK(byte[] bytes) {
		setCommonData(bytes);
	}

}
