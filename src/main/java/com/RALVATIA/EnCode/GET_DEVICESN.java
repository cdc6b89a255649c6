package com.RALVATIA.EnCode;

import com.RALVATIA.IOT_COMM;

/**
 * Get device SN (0xE1). No data.
 */

public class GET_DEVICESN extends MAKE_MSG_COMMON {

    /**
     * With zero length, tobyte() gives a 9-byte frame with no data.
     */
    public GET_DEVICESN()
    {
        Commad= IOT_COMM.COMM_HB_GETSN;
        len[0]=0;
        len[1]=0;
        initData();
    }

}
