package com.RALVATIA.EnCode;

/**
 * Get version (0xE2). No data.
 */
public class GET_VERSION extends MAKE_MSG_COMMON{

    /**
     * Command 0xE2 takes no data; len stays zero.
     */
    public GET_VERSION()
    {
        Commad=(byte)0xE2;
        len[0]=0;
        len[1]=0;
        initData();
    }
}
