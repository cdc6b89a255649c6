/*
 * Encodes COMM_INIT_CONTEXT with no data, so tobyte gives a nine-byte frame.
 */
package com.RALVATIA.EnCode;

import com.RALVATIA.IOT_COMM;

public class INIT_CONTEXT extends MAKE_MSG_COMMON{

    public INIT_CONTEXT()
    {
        Commad=IOT_COMM.COMM_INIT_CONTEXT;
        len[0]=0;
        len[1]=0;
        initData();
    }

}
