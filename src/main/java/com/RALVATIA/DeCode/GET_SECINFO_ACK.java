/*
 * Decodes a security-module reply: the constructor walks the type/length/value payload through
 * dealSM_info, which stores entries of types 0x6000 to 0x6003 as raw byte arrays, and the getters
 * turn them into text.
 */
package com.RALVATIA.DeCode;

import com.RALVATIA.IOT_COMM;
import com.Utils.CommonUtil;

public class GET_SECINFO_ACK extends DEAL_MSG_COMMON {
    byte Commad = IOT_COMM.COMM_HB_GETSECINFO;

    byte[] SMID;
    byte[] SMVersion;
    byte[] SMChipID;
    byte[] SMState;

    public GET_SECINFO_ACK(byte[] req) {
        setCommonData(req);

        if (state == Success) {
            // The payload runs from offset 7 and leaves out the last three bytes; frames under 10
            // bytes throw NegativeArraySizeException.
            byte[] Data = new byte[req.length - 10];
            System.arraycopy(req, 7, Data, 0, Data.length);
            while (Data != null)
                Data = dealSM_info(Data);
        }
    }

    // Parses one type/length/value entry and returns the remaining bytes, or null when none are left
    private byte[] dealSM_info(byte[] data) {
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
        // An entry whose length overruns the buffer stops the walk, so fields for later entries
        // stay null.
        if (len < 0 || len > data.length - 4)
            return null;

        byte[] myUse = new byte[len];
        System.arraycopy(data, 4, myUse, 0, len);
        // Unknown types are skipped; a repeated type replaces the earlier array.
        switch (type) {
            case 0x6000:
                SMID = myUse;
                break;
            case 0x6001:
                SMVersion = myUse;
                break;
            case 0x6002:
                SMChipID = myUse;
                break;
            case 0x6003:
                SMState = myUse;
                break;

        }
        if (data.length - len - 4 == 0)
            return null;
        byte[] unUse = new byte[data.length - len - 4];
        System.arraycopy(data, len + 4, unUse, 0, unUse.length);
        return unUse;
    }

    /**
     * Throws NullPointerException when no 0x6000 entry arrived; trim also drops NUL padding, since
     * it removes every char up to the space character.
     */
    public String getSMID() {

        return new String(SMID).trim();
    }

    public String getSMVersion() {
        return new String(SMVersion).trim();
    }

    /**
     * Codes 0 to 4 map to fixed status texts and any other value to the failure text; SMState
     * stays null when no 0x6003 entry arrived.
     */
    public String getSMState() {
        String res;
        switch (CommonUtil.bytesToInt(SMState)) {
            case 0:
                res = "安全模块通过认证";
                break;
            case 1:
                res = "读写器签名数据验签失败";
                break;
            case 2:
                res = "随机数验证失败";
                break;
            case 3:
                res = "安全模块未激活过,但通过认证";
                break;
            case 4:
                res = "安全模块已激活";
                break;

            default:
                res = "失败";
                break;
        }
        return res;
    }
}
