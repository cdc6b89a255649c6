/*
 * Base for decoded replies: setCommonData takes the address from bytes 1–2, the length from 4–5
 * and the status from 6; subclasses test status against Success before reading payload from byte
 * 7.
 */
package com.RALVATIA.DeCode;

import com.Utils.CommonUtil;

public class DEAL_MSG_COMMON {
    byte []adress = new byte[2];
    byte []bLen = new byte[2];
    byte state=-1;
    final byte Success = 0x00;

    protected void setCommonData(byte[] bytes) {
        adress[0]=bytes[1];
        adress[1]=bytes[2];
        bLen[0]=bytes[4];
        bLen[1]=bytes[5];
        state=bytes[6];
    }

    public byte[] getAdress() {
        return adress;
    }

    public int getLen() {
        return CommonUtil.bytesToInt(bLen);
    }

    public byte getState() {
        return state;
    }


}
