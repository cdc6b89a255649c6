package com.RALVATIA.EnCode;

public class HB_STOP_INVENTORY extends MAKE_MSG_COMMON{
    /**
     * Command 0xE8 with an empty data field.
     */
    public HB_STOP_INVENTORY()
    {
        Commad= (byte) 0xE8;
        len[0]=0;
        len[1]=0;
        initData();
    }

}
