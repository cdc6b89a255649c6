package com.RALVATIA.EnCode;

/**
 * Set power mode (0x11).
 * Data: 1 byte, the power mode.
 */
public class SET_POWER_MODE extends MAKE_MSG_COMMON{
    public SET_POWER_MODE(byte mode)
    {
        // Command 17 is 0x11; the mode byte is sent unchanged.
        Commad=17;
        len[0]=0;
        len[1]=1;
        initData();
        Data[0]=mode;

    }

}
