/*
 * Encodes COMM_HB_STOP_INVENTORY as a frame with a zero length and empty data.
 */
package com.RALVATIA.EnCode;

import com.RALVATIA.IOT_COMM;

public class HB_STOP_INVENTORY extends MAKE_MSG_COMMON{
    public HB_STOP_INVENTORY()
    {
        Commad= IOT_COMM.COMM_HB_STOP_INVENTORY;
        len[0]=0;
        len[1]=0;
        initData();
    }

}
