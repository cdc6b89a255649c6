package com.RALVATIA.EnCode;

import com.RALVATIA.IOT_COMM;

/**
 * Command 0x0D with an empty data field.
 */
public class GET_INV_STATUS extends MAKE_MSG_COMMON{

    public GET_INV_STATUS()
    {
        Commad=IOT_COMM.COMM_GET_INV_STATUS;
        len[0]=0;
        len[1]=0;
        initData();
    }

}
