/*
 * Encodes COMM_HB_UPDATA_SEGMENT chunks; the constructor sets only the command, and each tobyte
 * call recomputes len and Data, so one instance serves every chunk.
 */
package com.RALVATIA.EnCode;

import com.RALVATIA.IOT_COMM;
import com.Utils.CommonUtil;

public class SM_DOWNLOAD_SEGMENT extends MAKE_MSG_COMMON{
    public SM_DOWNLOAD_SEGMENT()
    {
        Commad=IOT_COMM.COMM_HB_UPDATA_SEGMENT;
    }

    /**
     *
     * @param data 要写入的固件数据
     * @param opertID 	修改地址时的Option_TD
     * @param currtPkg    当前的下载包数
     */
    public byte[] tobyte(byte[] data,byte opertID,int currtPkg) {

        // Data is 0x01, the package number, a size that counts the chunk plus opertID, opertID,
        // then the chunk; 100 bytes give size 101 and len 106.
        len[0]= CommonUtil.ChartoByte((char) (data.length+1+5))[0];
        len[1]= CommonUtil.ChartoByte((char) (data.length+1+5))[1];
        initData();
        Data[0] = 0x01;
        byte[] bCurrtPkg=CommonUtil.IntTo2Byte(currtPkg);
        Data[1] = bCurrtPkg[0];
        Data[2] = bCurrtPkg[1];
        byte[] bsegmentsize= CommonUtil.IntTo2Byte(data.length+1);
        Data[3] = bsegmentsize[0];
        Data[4] = bsegmentsize[1];
        Data[5] = opertID;
        for (int i = 0; i < data.length; i++) {
            Data[6 + i] = data[i];
        }
        return tobyte();
    }
}
