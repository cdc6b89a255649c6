/*
 * Decodes a work-parameter reply into single-byte fields and raw multi-byte arrays read at fixed
 * offsets; every field keeps its default of -1, or zeros for arrays, unless the status is success.
 */
package com.RALVATIA.DeCode;

import com.RALVATIA.IOT_COMM;

public class GET_WORK_PARAMETER_INQ_ACK extends DEAL_MSG_COMMON{
	byte Commad = IOT_COMM.COMM_WORK_PARAMETER_INQ;
	byte Standard = -1;
	byte Encode = -1;
	byte Trext = -1;
	byte WorkSpace = -1;
	byte WorkFrq[] = new byte[4];
	byte Power = -1;
	byte AntID = -1;
	byte FHSS = -1;
	byte FHSSTime[] = new byte[2];
	byte AntSwitchTime[] = new byte[2];
	byte AntState = -1;
	public GET_WORK_PARAMETER_INQ_ACK(byte[] req) {
		setCommonData(req);
		
		// Success needs at least 23 bytes: offsets 7–10 are single fields, 11–14 WorkFrq, 15–17
		// Power, AntID and FHSS, 18–19 FHSSTime, 20–21 AntSwitchTime and 22 AntState.
		if(state == Success){	
			Standard  = req[7]; 
			Encode  = req[8];  
			Trext  = req[9];   
			WorkSpace  = req[10]; 
			for(int i=0; i<WorkFrq.length; i++){
				WorkFrq[i] = req[11+i]; 
			}   
			Power  = req[15]; 
			AntID  = req[16];     
			FHSS  = req[17];   
			FHSSTime[0]  =req[18]; 
			FHSSTime[1]  =req[19]; 
			AntSwitchTime[0]  =req[20];  
			AntSwitchTime[1]  =req[21];  
			AntState  =req[22];     	
		}				
	}
	public byte getCommad() {
		return Commad;
	}
	public byte getStandard() {
		return Standard;
	}
	public byte getEncode() {
		return Encode;
	}
	public byte getTrext() {
		return Trext;
	}
	public byte getWorkSpace() {
		return WorkSpace;
	}
	/**
	 * Array getters return the internal arrays, so a caller writing into them changes this object.
	 */
	public byte[] getWorkFrq() {
		return WorkFrq;
	}
	public byte getPower() {
		return Power;
	}
	public byte getAntID() {
		return AntID;
	}
	public byte getFHSS() {
		return FHSS;
	}
	public byte[] getFHSSTime() {
		return FHSSTime;
	}
	public byte[] getAntSwitchTime() {
		return AntSwitchTime;
	}
	public byte getAntState() {
		return AntState;
	}
	
	
}
