package com.RALVATIA.EnCode;

/**
 * Get device SN (0xE1). No data.
 */

public class GET_DEVICESN extends MAKE_MSG_COMMON {

    /**
     * With zero length, tobyte() gives a 9-byte frame with no data.
     */
    public GET_DEVICESN()
    {
        Commad= (byte) 0xE1;
        len[0]=0;
        len[1]=0;
        initData();
    }

}
