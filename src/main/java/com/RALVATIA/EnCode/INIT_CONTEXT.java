package com.RALVATIA.EnCode;

public class INIT_CONTEXT extends MAKE_MSG_COMMON{

    /**
     * Command 0 with no data; len stays zero.
     */
    public INIT_CONTEXT()
    {
        Commad=0;
        len[0]=0;
        len[1]=0;
        initData();
    }

}
