/*
 * Encodes COMM_SOFTWARE_RESET with an empty data field, so tobyte yields the smallest frame, nine
 * bytes.
 */
package com.RALVATIA.EnCode;

import com.RALVATIA.IOT_COMM;

/**
 * Software reset (0x05). No data.
 */


public class SOFTWARE_RESET extends MAKE_MSG_COMMON{

    public SOFTWARE_RESET()
    {
        Commad=IOT_COMM.COMM_SOFTWARE_RESET;
        len[0]=0;
        len[1]=0;
        initData();
    }
}
