package com.RALVATIA.EnCode;

import com.RALVATIA.IOT_COMM;

/**
 * Set power mode (0x11).
 * Data: 1 byte, the power mode.
 */
public class SET_POWER_MODE extends MAKE_MSG_COMMON{
    public SET_POWER_MODE(byte mode)
    {
        // The mode byte is sent unchanged.
        Commad=IOT_COMM.COMM_POWER_MODE;
        len[0]=0;
        len[1]=1;
        initData();
        Data[0]=mode;

    }

}
