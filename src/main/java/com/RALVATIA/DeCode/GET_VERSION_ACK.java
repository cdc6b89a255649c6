/*
 * Decodes a version reply: on success status, length-field-minus-one bytes from offset 7 are
 * copied, and getVersion returns them as trimmed text in the platform charset.
 */
package com.RALVATIA.DeCode;

import com.RALVATIA.IOT_COMM;

public class GET_VERSION_ACK extends DEAL_MSG_COMMON {
	byte Commad = IOT_COMM.COMM_GET_VERSION;
	byte Version_info[];

	public GET_VERSION_ACK(byte[] req) {
		setCommonData(req);

		if (state == Success) {
			Version_info = new byte[getLen() - 1];
			for (int i = 0; i < Version_info.length; i++) {
				Version_info[i] = req[7 + i];
			}

		}
	}

	public byte getCommad() {
		return Commad;
	}

	public String getVersion() {
		return new String(Version_info).trim();

	}

}
