package com.RALVATIA.EnCode;

public class HB_STOP_READ extends MAKE_MSG_COMMON{
    /**
     * Command 0xEB with an empty data field.
     */
    public HB_STOP_READ()
    {
        Commad= (byte) 0xEB;
        len[0]=0;
        len[1]=0;
        initData();
    }

}
