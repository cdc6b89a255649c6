/*
 * Decodes an NFC read acknowledgement: on Success it keeps four bytes from index 7, which
 * getnfcdata returns as hex; otherwise it returns null.
 */
package com.RALVATIA.DeCode;

import com.Utils.CommonUtil;

public class NFC_READ_ACK extends DEAL_MSG_COMMON {
	byte []nfcdata=null;
	public NFC_READ_ACK(byte[] bytes) {
		setCommonData(bytes);

		if (state == Success) {
			nfcdata = new byte[4];
			System.arraycopy(bytes, 7, nfcdata, 0, nfcdata.length);
		}
	}

	public String getnfcdata(){
		if(this.nfcdata==null){
			return  null;
		}
		return CommonUtil.showHex(this.nfcdata);
	}
}
