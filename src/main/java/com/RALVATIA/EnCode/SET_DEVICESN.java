package com.RALVATIA.EnCode;

import com.RALVATIA.IOT_COMM;

/**
 * Set device SN (0xE0).
 * Data: 8 bytes, the device SN.
 */
public class SET_DEVICESN extends MAKE_MSG_COMMON{

    /**
     *
     * @param bytes DEVICE_SN length = 8
     */
    public SET_DEVICESN(byte[] bytes)
    {
        Commad= IOT_COMM.COMM_HB_SETSN;
        len[0]=0;
        len[1]=8;
        initData();
        // Only the first 8 bytes are used, and fewer than 8 throws.
        for(int i=0;i<8;i++)
        {
            Data[i]=bytes[i];
        }
    }

}
