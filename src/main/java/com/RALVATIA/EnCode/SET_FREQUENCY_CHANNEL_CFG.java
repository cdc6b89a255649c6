package com.RALVATIA.EnCode;

import com.RALVATIA.IOT_COMM;
import com.Utils.CommonUtil;

//0x0F
public class SET_FREQUENCY_CHANNEL_CFG extends MAKE_MSG_COMMON{

    /**
     *
     * @param workespace work space, 1 byte
     * @param Frq        frequency, 4 bytes
     */
    public SET_FREQUENCY_CHANNEL_CFG(byte workespace, int Frq)
    {
        // The data is the workspace byte followed by 4 frequency bytes.
        Commad=IOT_COMM.COMM_FREQUENCY_CHANNEL_CFG;
        len[0]=0;
        len[1]=5;
        initData();
        Data[0]=workespace;
        byte[] bFrq=CommonUtil.Intto4Byte(Frq);
        for (int i=0;i<4;i++)
        {
            Data[1+i]=bFrq[i];
        }

    }


}
