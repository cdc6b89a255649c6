package com.RALVATIA.EnCode;

/**
 * Command 13 (0x0D) with an empty data field.
 */
public class GET_INV_STATUS extends MAKE_MSG_COMMON{

    public GET_INV_STATUS()
    {
        Commad=13;
        len[0]=0;
        len[1]=0;
        initData();
    }

}
