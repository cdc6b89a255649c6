package com.RALVATIA.EnCode;

import com.RALVATIA.IOT_COMM;

/**
 * Set text mode (0x16).
 * Data: 1 byte, the text mode.
 */

public class SET_TREXT_MODE extends MAKE_MSG_COMMON{

    public SET_TREXT_MODE(byte bytes)
    {
        // The single byte is sent unchanged.
        Commad=IOT_COMM.COMM_TREXT_MODE;
        len[0]=0;
        len[1]=1;
        initData();
        Data[0]=bytes;
    }
}
