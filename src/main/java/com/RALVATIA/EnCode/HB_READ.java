/*
 * Builds a COMM_HB_SELECT frame from blocks of 0x80, a block id, a two-byte payload length and the
 * payload, each built as its own array. Unlike the one-byte frequency list of the inventory
 * encoder, each frequency here takes four bytes, and an optional select block may be added. The
 * blocks are merged in the order power, frequencies, antenna, select (only when selectParms is
 * non-null), write, read type, and len is the sum of the included blocks' sizes.
 */
package com.RALVATIA.EnCode;

import com.RALVATIA.IOT_COMM;
import com.Utils.CommonUtil;
import com.ralmerex.parm.ReadType;
import com.ralmerex.parm.SelectParm;

public class HB_READ extends MAKE_MSG_COMMON{

    public HB_READ(ReadType readType,byte power,int[] Frqs,byte ant,SelectParm[] selectParms)
    {
        Commad= IOT_COMM.COMM_HB_SELECT;
        //构造SETPOWER

        byte[] Pow=new byte[5];
        Pow[0]= (byte) 0x80;
        Pow[1]=0;
        Pow[2]=0;
        Pow[3]=1;
        Pow[4]=power;

        //构造FHSS
        byte[] Frq=new byte[4+Frqs.length*4];
        Frq[0]= (byte) 0x80;
        Frq[1]=1;
        // The length field is Frqs.length*4; for example, two frequencies give 8, making a 12-byte
        // block.
        byte[] s= CommonUtil.IntTo2Byte(Frqs.length*4);
        Frq[2]=s[0];
        Frq[3]=s[1];
        for (int i=0;i<Frqs.length;i++)
        {
            byte[] bfrqs=CommonUtil.Intto4Byte(Frqs[i]);
            Frq[4+i*4]=bfrqs[0];
            Frq[5+i*4]=bfrqs[1];
            Frq[6+i*4]=bfrqs[2];
            Frq[7+i*4]=bfrqs[3];
        }

        //构造anntenna

        byte[] Ant=new byte[5];
        Ant[0]= (byte) 0x80;
        Ant[1]=2;
        Ant[2]=0;
        Ant[3]=1;
        Ant[4]=ant;

        //构造select
        byte[] Select={0};
        // A null selectParms leaves the select block out entirely; an empty array still sends its
        // four-byte header with length 0.
        if(selectParms!=null) {
            Select=new byte[4+selectParms.length*5];
            Select[0]= (byte) 0x80;
            Select[1]=3;
            byte[] selLen=CommonUtil.IntTo2Byte(selectParms.length*5);
            Select[2]=selLen[0];
            Select[3]=selLen[1];
            for(int i=0;i<selectParms.length;i++)
            {
                // Each entry is five bytes: partition, a two-byte start address and a two-byte
                // read length.
                Select[4+i*5]=selectParms[i].partition;
                byte[] startad=CommonUtil.ChartoByte(selectParms[i].startAdr);
                Select[5+i*5]=startad[0];
                Select[6+i*5]=startad[1];
                byte[] readlen=CommonUtil.ChartoByte(selectParms[i].readLen);
                Select[7+i*5]=readlen[0];
                Select[8+i*5]=readlen[1];
            }
        }

        //构造writetg
        byte[] write=new byte[4];
        write[0]= (byte) 0x80;
        write[1]=4;
        write[2]=0;
        write[3]=0;

        //构造readtgtpye
        byte[] ReadTp=new byte[7];
        ReadTp[0]= (byte) 0x80;
        ReadTp[1]=5;
        ReadTp[2]=0;
        ReadTp[3]=3;

        // Bytes 5 and 6 carry the count, card number or time for read types 1 to 3; otherwise they
        // stay zero.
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

        // The blocks counted in len must match the blocks merged into Data, or the length field
        // will not describe the bytes that are sent.
        if(selectParms==null) {
            len = CommonUtil.IntTo2Byte(Pow.length + Frq.length + Ant.length + write.length + ReadTp.length);
            initData();
            Data = CommonUtil.byteMerger(CommonUtil.byteMerger(CommonUtil.byteMerger(CommonUtil.byteMerger(Pow, Frq), Ant), write), ReadTp);
        }else
        {
            // Example: two frequencies and one select entry give 5+12+5+9+4+7 = 42 bytes.
            len = CommonUtil.IntTo2Byte(Pow.length + Frq.length + Ant.length + Select.length + write.length + ReadTp.length);
            initData();
            Data = CommonUtil.byteMerger(CommonUtil.byteMerger(CommonUtil.byteMerger(CommonUtil.byteMerger(CommonUtil.byteMerger(Pow, Frq), Ant),Select), write), ReadTp);
        }
    }
}
