/*
 * Decodes a serial-number reply: on success status the eight bytes at offsets 7–14 are kept, and
 * getDeviceSN renders them as text.
 */
package com.RALVATIA.DeCode;

import com.RALVATIA.IOT_COMM;
import com.Utils.TypeConversionUtil;

public class GET_DEVICESN_ACK extends DEAL_MSG_COMMON {
	byte Commad = IOT_COMM.COMM_HB_GETSN;
	byte DeviceSN[];

	public GET_DEVICESN_ACK(byte[] req) {
		setCommonData(req);

		if (state == Success) {
			DeviceSN = new byte[getLen() - 1];
			for (int i = 0; i < 8; i++) {
				DeviceSN[i] = req[7 + i];
			}

		}
	}

	/**
	 * Joins two ASCII characters, bytes 2–3 as decimal with a zero added below 10, and bytes 4–7
	 * as an int padded to six digits, so 'A','B',3,12 and 42 give AB0312000042; DeviceSN is null
	 * unless the status was success.
	 */
	public String getDeviceSN() {
		
		byte []AscII = new byte[2];
		AscII[0] = DeviceSN[0];
		AscII[1] = DeviceSN[1];
		
		String Ret = new String();
		String Ret_1 = "";
		for(int i=0; i<2; i++){
			if(DeviceSN[2+i] < 0x0a){
				Ret_1 = "0" + DeviceSN[2+i];
				Ret += Ret_1;
			}else{
				Ret += DeviceSN[2+i];
			}
		}
		Ret = new String(AscII) + Ret;
			
		byte []Series = new byte[4];
		Series[0] = DeviceSN[4];
		Series[1] = DeviceSN[5];
		Series[2] = DeviceSN[6];
		Series[3] = DeviceSN[7];		
		int resid = TypeConversionUtil.bytesToInt(Series,0);
		String s1 = String.format("%06d",resid);
		Ret = (Ret + s1);
		
		return Ret;
		
	}

}
