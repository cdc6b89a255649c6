package com.RALVATIA.EnCode;

/**
 * Software reset (0x05). No data.
 */


public class SOFTWARE_RESET extends MAKE_MSG_COMMON{

    public SOFTWARE_RESET()
    {
        // Command 5 with no data.
        Commad=5;
        len[0]=0;
        len[1]=0;
        initData();
    }
}
