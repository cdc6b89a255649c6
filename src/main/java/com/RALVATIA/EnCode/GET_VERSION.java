/*
 * Builds the COMM_GET_VERSION frame, with a zero length and an empty data field.
 */
package com.RALVATIA.EnCode;

import com.RALVATIA.IOT_COMM;

/**
 * Get version (0xE2). No data.
 */
public class GET_VERSION extends MAKE_MSG_COMMON{

    public GET_VERSION()
    {
        Commad=IOT_COMM.COMM_GET_VERSION;
        len[0]=0;
        len[1]=0;
        initData();
    }
}
