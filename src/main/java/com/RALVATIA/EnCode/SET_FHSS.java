package com.RALVATIA.EnCode;

import com.RALVATIA.IOT_COMM;
import com.Utils.CommonUtil;

/**
 * Set FHSS (0x10).
 * Data: 3 bytes
 *   FHSS setting  1 byte
 *   Dwell time    2 bytes
 */
public class SET_FHSS extends MAKE_MSG_COMMON{
    public SET_FHSS(byte hotFrq, char time)
    {
        // The dwell time goes in bytes 1 and 2.
        Commad=IOT_COMM.COMM_FHSS_SET;
        len[0]=0;
        len[1]=3;
        initData();
        byte[] bTime=CommonUtil.ChartoByte(time);
        Data[0]=hotFrq;
        Data[1]=bTime[0];
        Data[2]=bTime[1];
    }

}
