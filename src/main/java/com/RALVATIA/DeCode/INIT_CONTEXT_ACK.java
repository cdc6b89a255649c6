/*
 * Decodes the init-context acknowledgement: on Success, byte 7 becomes runType and bytes 8–9 the
 * raw return address; otherwise runType stays -1 and the address stays two zero bytes.
 */
package com.RALVATIA.DeCode;

import com.RALVATIA.IOT_COMM;

public class INIT_CONTEXT_ACK extends DEAL_MSG_COMMON {
	byte Commad           =IOT_COMM.COMM_INIT_CONTEXT;
	byte[] returnAdress   =new byte[2];
	byte runType          =-1;

	public INIT_CONTEXT_ACK(byte[] bytes) {
		setCommonData(bytes);
		if(state==Success){
			runType=bytes[7];
			returnAdress[0]=bytes[8];
			returnAdress[1]=bytes[9];
		}

	}
	
	
	public byte[] getReturnAdress() {
		return returnAdress;
	}


	public byte getRunType() {
		return runType;
	}


	public byte getCommad() {
		return Commad;
	}
	
}
