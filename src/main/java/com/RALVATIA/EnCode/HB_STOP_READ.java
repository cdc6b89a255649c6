/*
 * Encodes COMM_HB_STOP_SELECT as a frame whose length is zero and whose data is empty.
 */
package com.RALVATIA.EnCode;

import com.RALVATIA.IOT_COMM;

public class HB_STOP_READ extends MAKE_MSG_COMMON{
    public HB_STOP_READ()
    {
        Commad= IOT_COMM.COMM_HB_STOP_SELECT;
        len[0]=0;
        len[1]=0;
        initData();
    }

}
