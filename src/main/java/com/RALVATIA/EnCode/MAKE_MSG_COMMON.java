/*
 * Holds the fields of one outgoing frame and serialises them as SOF 0x55, two address bytes,
 * command, two length bytes, data, a two-byte checksum and EOF 0xAA. Subclasses set Commad and
 * len, call initData, then fill Data, and tobyte builds the frame of 9+length bytes.
 */
package com.RALVATIA.EnCode;

import com.Utils.CommonUtil;

public class MAKE_MSG_COMMON
{
        byte SOF=0x55;
        byte Adress[]={(byte)0xff,(byte)0xff};
        byte Commad=(byte)0xff;
        byte len[]=new byte[2];
        byte Data[];
        char Checksum=0;
        byte EOF=(byte)0xAA;

    /**
     * 初始化DATA字段
     * 如必须手动设置data的情况，请先初始化
     */
        protected void initData()
        {
                // Data is sized from len, so len must be set first; calling this again discards
                // bytes already in Data.
                this.Data=new byte[CommonUtil.bytesToInt(len)];
        }

    /**
     * 发送获取字节的方法
     */
        public byte[] tobyte()
        {
                Checksum=0;
                try {
                        if(len==null)
                        {
                                return null;
                        }
                        int length= CommonUtil.bytesToInt(len);

                        int len1=9+length;
                        byte[] totarr=new byte[len1];
                        totarr[0]=SOF;
                        totarr[1]=Adress[0];
                        totarr[2]=Adress[1];
                        totarr[3]=Commad;
                        totarr[4]=len[0];
                        totarr[5]=len[1];
                        for (int i=0;i<length;i++) {
                                totarr[6 + i] = Data[i];
                        }


                        // sum of all bytes before checksum and EOF
                        for(int i=0;i<totarr.length-3;i++)
                        {
                                char value=(char) (totarr[i]&0xff);
                                Checksum+=value;
                        }

                        // This is the two's complement of the 16-bit sum of every byte before the
                        // checksum, so those bytes plus the checksum sum to zero mod 65536; a sum
                        // of 0x0123 gives 0xFEDD.
                        Checksum=(char) (~(Checksum)+1);
                        byte[] ch= CommonUtil.ChartoByte(Checksum);
                        totarr[6+length]=ch[0];
                        totarr[7+length]=ch[1];
                        totarr[8+length]=EOF;
                        return totarr;
                } catch (Exception e) {
                        return null;

                }
        }

}
