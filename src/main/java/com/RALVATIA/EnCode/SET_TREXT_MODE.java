package com.RALVATIA.EnCode;

/**
 * Set text mode (0x16).
 * Data: 1 byte, the text mode.
 */

public class SET_TREXT_MODE extends MAKE_MSG_COMMON{

    public SET_TREXT_MODE(byte bytes)
    {
        // Command 22 is 0x16; the single byte is sent unchanged.
        Commad=22;
        len[0]=0;
        len[1]=1;
        initData();
        Data[0]=bytes;
    }
}
