/*
 * Decodes a hardware-state reply whose payload is a chain of type/length/value entries; the
 * constructor hands the payload to DealReq again and again, each call consuming one entry and
 * returning the rest, and known types land in DataJson as hex text that getDataJson exposes.
 */
package com.RALVATIA.DeCode;

import com.Utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GET_HWSTATE_ACK extends DEAL_MSG_COMMON {
    JSONObject DataJson=new JSONObject();
    String Voltage =new String();
    public GET_HWSTATE_ACK(byte[] req) {
        setCommonData(req);

        if (state == Success) {
            // The payload starts at offset 7 and leaves out the last three bytes, so a frame
            // shorter than 10 bytes throws NegativeArraySizeException here.
            byte[] Data = new byte[req.length - 10];
            System.arraycopy(req, 7, Data, 0, Data.length);
            while (Data != null)
                Data = DealReq(Data);
        }
    }

    // Parses one type/length/value entry and returns the remaining bytes, or null when none are left
    public byte[] DealReq(byte[] data) {
        if (data.length < 4)
            return null;
        byte[] Type = new byte[2];
        Type[0] = data[0];
        Type[1] = data[1];
        int type = CommonUtil.bytesToInt(Type);

        byte[] Len = new byte[2];
        Len[0] = data[2];
        Len[1] = data[3];

        int len = CommonUtil.bytesToInt(Len);
        // A length that runs past the buffer ends the walk: with 6 bytes left and len 3, 3 > 2
        // returns null.
        if (len < 0 || len > data.length - 4)
            return null;

        byte[] myUse = new byte[len];
        System.arraycopy(data, 4, myUse, 0, len);

        try {
            // Unknown types are skipped but the walk continues; a repeated type overwrites the
            // earlier JSON value.
            switch (type) {
                case 0x7000:
                    DataJson.put("Voltage", CommonUtil.showHex(myUse));
                    Voltage =CommonUtil.showHex(myUse);
                    break;
                case 0x7001:
                    DataJson.put("Power", CommonUtil.showHex(myUse));
                    break;
                case 0x7002:
                    DataJson.put("Frqs", CommonUtil.showHex(myUse));
                    break;
                case 0x7003:
                    DataJson.put("Ant", CommonUtil.showHex(myUse));
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (data.length - len - 4 == 0)
            return null;
        byte[] unUse = new byte[data.length - len - 4];
        System.arraycopy(data, len + 4, unUse, 0, unUse.length);
        return unUse;
    }
    public JSONObject getDataJson(){
       return DataJson;
    }
}
