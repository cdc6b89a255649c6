package com.RALVATIA.EnCode;

import com.RALVATIA.IOT_COMM;

/**
 * Set tx power (0x13).
 * Data: 1 byte, the tx power value.
 */
public class SET_TX_POWER extends MAKE_MSG_COMMON{
    public SET_TX_POWER(byte Power)
    {
        // The power byte is sent unchanged.
        Commad=IOT_COMM.COMM_TX_POWER;
        len[0]=0;
        len[1]=1;
        initData();

        Data[0]=Power;
    }


}
