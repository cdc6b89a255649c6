/*
 * Encodes COMM_HB_UPDATA_START with five data bytes: the type byte, then the four bytes Intto4Byte
 * produces for the total size.
 */
package com.RALVATIA.EnCode;

import com.RALVATIA.IOT_COMM;
import com.Utils.CommonUtil;

public class SM_DOWNLOAD_START extends MAKE_MSG_COMMON {
    public SM_DOWNLOAD_START(int size, byte type) {
        Commad = IOT_COMM.COMM_HB_UPDATA_START;
        len[0] = 0;
        len[1] = 5;
        initData();
        Data[0] = type;
        // size 为总固件的数据大小
        byte[] s = CommonUtil.Intto4Byte(size);
        for (int i = 0; i < 4; i++) {
            Data[i + 1] = s[i];
        }
    }

}
