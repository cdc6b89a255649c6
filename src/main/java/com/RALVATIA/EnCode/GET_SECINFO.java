package com.RALVATIA.EnCode;

import com.RALVATIA.IOT_COMM;

/**
 * Get SecData file head info (0xE3). No data.
 */
public class GET_SECINFO extends MAKE_MSG_COMMON {

    /**
     * Command 0xE3 takes no data; len stays zero.
     */
    public  GET_SECINFO()
    {
        Commad= IOT_COMM.COMM_HB_GETSECINFO;
        len[0]=0;
        len[1]=0;
        initData();
    }
}
