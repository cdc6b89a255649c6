/*
 * Decodes a select/read response frame into a JSON object. When the inherited state equals
 * Success, the constructor cuts out the payload and passes it to DealReq again and again; each
 * call decodes one type/length/value record and returns the bytes after it. A 0x9001 record holds
 * its own record list, which DealUser0REQ walks the same way into User0Json before it is stored
 * under "User0". Callers read the results afterwards through getCardInfo, getTID and getCID, and
 * TID and CID stay empty strings when their records are absent.
 */
package com.RALVATIA.DeCode;

import com.RALVATIA.IOT_COMM;
import com.Utils.CommonUtil;
import com.Utils.DateUtil;
import com.ralmerex.HBCarMsgComparecase;

import org.json.JSONException;
import org.json.JSONObject;

public class HB_READ_REQ extends DEAL_MSG_COMMON{
	byte Commad                   =IOT_COMM.COMM_HB_SELECT_REQ;
	String TID ="";
	String CID ="";

	/**
	 * Every decoded outer record lands here by name; getCardInfo returns this same object.
	 */
	JSONObject ALLDataJson        = new JSONObject();
	JSONObject User0Json         = new JSONObject();
	/**
	 * Maps raw User0 values (card, plate, car type, colour, use type, dealer code) to text.
	 */
	HBCarMsgComparecase comparecase    = new HBCarMsgComparecase();
	
	public HB_READ_REQ(byte[] bytes) {
		setCommonData(bytes);
		// Nothing is decoded unless the inherited common parse left state at Success.
		if(state==Success){
			// skip the 7-byte header and the 3 trailing bytes, then walk the type/length/value records
			if(bytes.length<10){
				return;
			}
			// Example: a 20-byte frame gives a 10-byte payload taken from indexes 7 to 16; a frame
			// of exactly 10 bytes gives an empty payload, and DealReq returns null at once.
			byte[] Data = new byte[bytes.length-10];
			System.arraycopy(bytes,7,Data, 0, Data.length);
			// The loop stops when DealReq returns null: fewer than 4 bytes remain, the length
			// field is out of range, or the last record used the bytes up exactly.
			do{
				Data = DealReq(Data);
			}while(Data!=null);
		}
	}
	
	/**
	 * Reads a 2-byte type and a 2-byte length, copies that many value bytes, and stores them by
	 * type. It returns the remainder. Example: a 10-byte input whose length field is 2 uses 6
	 * bytes and returns the last 4.
	 */
	private byte[] DealReq(byte[] selbyte){
		if(selbyte.length<4){
			return null;
		}
		byte[] Type = new byte[]{selbyte[0],selbyte[1]};
		int type = CommonUtil.bytesToInt(Type);
		byte[] Len = new byte[]{selbyte[2],selbyte[3]};
		int len = CommonUtil.bytesToInt(Len);
		// Keeps the copy below inside the array; a length running past the end drops this record
		// and everything after it.
		if(len<0||len>selbyte.length-4){
			return null;
		}
		byte[] myUse =new byte[len];
		System.arraycopy(selbyte,4,myUse, 0, len);
		try {
			// Unknown types fall to default but are still stepped over by their length.
			switch (type) {
				case 0x9000:{
					ALLDataJson.put("TID", CommonUtil.showHex(myUse));
					TID = CommonUtil.showHex(myUse);
					break;
				}
				case 0x9001:{
					// The nested records share this record's value bytes and are all consumed
					// before the outer walk goes on.
					do{
						myUse = DealUser0REQ(myUse);
					}while(myUse!=null);
					ALLDataJson.put("User0", User0Json);
					break;
				}
				case 0x9002:{
					ALLDataJson.put("IndividualizationUser0", CommonUtil.showHex(myUse));
					break;
				}
				case 0x9003:{
					ALLDataJson.put("User1", CommonUtil.showHex(myUse));
					break;
				}
				case 0x9004:{
					ALLDataJson.put("User2", CommonUtil.showHex(myUse));
					break;
				}
				case 0x9005:{
					ALLDataJson.put("User3", CommonUtil.showHex(myUse));
					break;
				}
				case 0x9006:{
					ALLDataJson.put("User4", CommonUtil.showHex(myUse));
					break;
				}
				case 0x9007:{
					ALLDataJson.put("User5", CommonUtil.showHex(myUse));
					break;
				}
				case 0x9008:{
					ALLDataJson.put("ReadTime", CommonUtil.showHex(myUse));
					break;
				}
				case 0x9009:{
					ALLDataJson.put("AntID", CommonUtil.showHex(myUse));
					break;
				}
				case 0x900A:{
					ALLDataJson.put("Frq", CommonUtil.showHex(myUse));
					break;
				}
				case 0x900B:{
					ALLDataJson.put("RSSI", CommonUtil.showHex(myUse));
					break;
				}
				default:
					break;
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		

		// Returns null rather than an empty array when nothing is left, so the caller's loop ends
		// without another call.
		if(selbyte.length-len-4==0){
			return null;
		}
		byte[] unUse =new byte[selbyte.length-len-4];
		System.arraycopy(selbyte,len+4,unUse, 0, unUse.length);
		return unUse;
	}
	
	/**
	 * Same record layout as DealReq, but the type, length and value each pass through ByteConvert
	 * before use, unlike the outer records.
	 */
	private byte[] DealUser0REQ(byte[] bytes){
		if(bytes.length<4){
			return null;
		}
		byte[] Type = new byte[]{bytes[0],bytes[1]};
		Type = CommonUtil.ByteConvert(Type);
		int type = CommonUtil.bytesToInt(Type);
		byte[] Len = new byte[]{bytes[2],bytes[3]};
		Len = CommonUtil.ByteConvert(Len);
		int len = CommonUtil.bytesToInt(Len);
		if(len<0||len>bytes.length-4){
			return null;
		}
		byte[] myUse =new byte[len];
		System.arraycopy(bytes,4,myUse, 0, len);
		myUse = CommonUtil.ByteConvert(myUse);
		try {
			// Values that are empty or all zero are skipped, so their keys never appear in
			// User0Json.
			if(!isZero(myUse)){
				switch (type) {
					case 0x800A: {
						// The date comes from DateUtil with base year 2013 and month 1 plus the
						// decoded value.
						User0Json.put("检验有效期", DateUtil.getNewYearMonth(2013, 1, CommonUtil.bytesToInt(myUse)));
						break;
					}
					case 0x8801: {
						User0Json.put("卡号", comparecase.getCardInfo(myUse));
						CID = comparecase.getCardInfo(myUse);
						break;
					}
					case 0x8802: {
						// 0x8802 and 0x8809 pass the value through ByteConvert a second time
						// before mapping it.
						myUse = CommonUtil.ByteConvert(myUse);
						User0Json.put("发牌代号", comparecase.getDealCode(myUse));
						break;
					}
					case 0x8803: {
						// Only one-byte values are mapped; any other length leaves the key out.
						if (myUse.length == 1) {
							User0Json.put("使用性质", comparecase.getUseType(myUse[0]));
						}
						break;
					}
					case 0x8804: {
						User0Json.put("出厂日期", DateUtil.getNewYearMonth(1990, 1, CommonUtil.bytesToInt(myUse)));
						break;
					}
					case 0x8805: {
						User0Json.put("车辆类型", comparecase.getCarType(myUse));
						break;
					}
					case 0x8806: {
						User0Json.put("功率", CommonUtil.bytesToInt(myUse));
						break;
					}
					case 0x8807: {
						User0Json.put("排量", CommonUtil.bytesToInt(myUse));
						break;
					}
					case 0x8808: {
						if (myUse.length == 1) {
							User0Json.put("号牌种类", comparecase.getPlateType(myUse[0]));
						}
						break;
					}
					case 0x8809: {
						myUse = CommonUtil.ByteConvert(myUse);
						User0Json.put("号牌号码序号", comparecase.getCarNum(myUse, myUse.length));
						break;
					}
					case 0x880B: {
						// The years value is stored as text with the 年 suffix.
						User0Json.put("强制报废期", CommonUtil.bytesToInt(myUse)+"年");
						break;
					}
					case 0x880C: {
						// Depends on 车辆类型 from an earlier 0x8805 record in the same block: 轿车 or
						// 客车 gives a passenger count with 人, 货车 gives gross mass in units of 百千克,
						// and anything else stores the bare number under the combined key. If 车辆类型
						// is missing, get throws JSONException, the catch below prints it, and
						// this record is dropped.
						if(User0Json.get("车辆类型").toString().contains("轿车")|User0Json.get("车辆类型").toString().contains("客车")){
							User0Json.put("核定载客", CommonUtil.bytesToInt(myUse)+"人");
						}
						else if(User0Json.get("车辆类型").toString().contains("货车")){
							User0Json.put("总质量", CommonUtil.bytesToInt(myUse)+"百千克");
						}
						else {
							User0Json.put("核定载客/总质量", CommonUtil.bytesToInt(myUse));
						}
						break;
					}
					case 0x880D: {
						if (myUse.length == 1) {
							User0Json.put("车身颜色", comparecase.getCarColor(myUse[0]));
						}
						break;
					}
					default:
						break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(bytes.length-len-4==0){
			return null;
		}
		byte[] unUse =new byte[bytes.length-len-4];
		System.arraycopy(bytes,len+4,unUse, 0, unUse.length);
		return unUse;
	}
	
	public JSONObject getCardInfo(){
		return ALLDataJson;
	}

	public String getTID(){
		return TID;
	}

	public String getCID(){
		return CID;
	}

	/**
	 * Returns true for an empty array as well as for all-zero bytes.
	 */
	public boolean isZero(byte[] data){
    	for(int i=0;i<data.length;i++){
    		if(data[i]!=0){
    			return false;
			}
		}
		return true;
	}
}
