package com.RALVATIA.EnCode;

/**
 * Set tx power (0x13).
 * Data: 1 byte, the tx power value.
 */
public class SET_TX_POWER extends MAKE_MSG_COMMON{
    public SET_TX_POWER(byte Power)
    {
        // Command 19 is 0x13; the power byte is sent unchanged.
        Commad=19;
        len[0]=0;
        len[1]=1;
        initData();

        Data[0]=Power;
    }


}
