/*
 * Builds one COMM_HB_SELECT frame whose data is five concatenated blocks: power, frequency list,
 * antenna, an empty write block and the read-type block. Each block is 0x80, a block id, a
 * two-byte payload length, then the payload. The blocks are built as separate arrays, their sizes
 * are summed into len, and they are merged in that fixed order into Data.
 */
package com.RALVATIA.EnCode;

import com.RALVATIA.IOT_COMM;
import com.Utils.CommonUtil;
import com.ralmerex.parm.ReadType;

public class HB_INVENTROY extends MAKE_MSG_COMMON{

    public HB_INVENTROY(ReadType readType,byte power,byte[] Frqs,byte ant)
    {
        Commad= IOT_COMM.COMM_HB_SELECT;
        // build SETPOWER

        byte[] Pow=new byte[5];
        Pow[0]= (byte) 0x80;
        Pow[1]=0;
        Pow[2]=0;
        Pow[3]=1;
        Pow[4]=power;

        // build FHSS
        byte[] Frq=new byte[4+Frqs.length];
        Frq[0]= (byte) 0x80;
        Frq[1]=1;
        // Each frequency takes one byte here, so the length field equals Frqs.length.
        byte[] s= CommonUtil.IntTo2Byte(Frqs.length);
        Frq[2]=s[0];
        Frq[3]=s[1];
        for (int i=0;i<Frqs.length;i++)
        {
            Frq[4+i]=Frqs[i];
        }

        // build antenna

        byte[] Ant=new byte[5];
        Ant[0]= (byte) 0x80;
        Ant[1]=2;
        Ant[2]=0;
        Ant[3]=1;
        Ant[4]=ant;

        // build writetg
        byte[] write=new byte[4];
        write[0]= (byte) 0x80;
        write[1]=4;
        write[2]=0;
        write[3]=0;

        // build readtgtpye
        byte[] ReadTp=new byte[7];
        ReadTp[0]= (byte) 0x80;
        ReadTp[1]=5;
        ReadTp[2]=0;
        ReadTp[3]=3;

        // Bytes 5 and 6 hold the two-byte count, card number or time chosen by the read type; type
        // 0, or any value not matched below, leaves them zero.
        ReadTp[4]=readType.getReadType();
        //tagCount
        switch (ReadTp[4]) {
            case 0:
                ReadTp[5]=0;
                ReadTp[6]=0;
                break;
            case 1:
                byte[]  count=CommonUtil.ChartoByte(readType.getReadCount());
                ReadTp[5]=count[0];
                ReadTp[6]=count[1];
                break;
            case 2:
                byte[] cardNum=CommonUtil.ChartoByte(readType.getCardNum());
                ReadTp[5]=cardNum[0];
                ReadTp[6]=cardNum[1];
                break;
            case 3:
                byte[]  time=CommonUtil.ChartoByte(readType.getTime());
                ReadTp[5]=time[0];
                ReadTp[6]=time[1];
                break;
        }

        // Example: three frequencies give 5+7+5+4+7 = 28 bytes.
        len=CommonUtil.IntTo2Byte(Pow.length+Frq.length+Ant.length+write.length+ReadTp.length);
        initData();

        Data= CommonUtil.byteMerger(CommonUtil.byteMerger(CommonUtil.byteMerger(CommonUtil.byteMerger(Pow,Frq),Ant),write),ReadTp);
    }
}
