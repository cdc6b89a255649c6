/*
 * Frames a payload the caller builds, keeping the default command byte; the length is 9 + bytes[0]
 * + 2×bytes[bytes[0]+4], so 12 and 2 give 25.
 */
package com.RALVATIA.EnCode;

import com.Utils.CommonUtil;

public class HB_WRITE extends MAKE_MSG_COMMON{

    public HB_WRITE( byte[] bytes)
    {
        int cardlen=bytes[0];
        int writelen=bytes[cardlen+4];
        byte[] lenBytes= CommonUtil.IntTo2Byte(9+cardlen+2*writelen);
        len[0]=lenBytes[0];
        len[1]=lenBytes[1];
        initData();
        Data=bytes;
    }
}
