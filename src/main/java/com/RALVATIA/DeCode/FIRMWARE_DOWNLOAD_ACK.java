/*
 * Decodes a firmware-download reply from the shared header alone; getCommad always returns the
 * fixed code 0x1F.
 */
package com.RALVATIA.DeCode;

import com.RALVATIA.IOT_COMM;

public class FIRMWARE_DOWNLOAD_ACK extends DEAL_MSG_COMMON {
    byte Commad = IOT_COMM.COMM_FLASH_FIRMWARE_DOWNLOAD;
    public FIRMWARE_DOWNLOAD_ACK(byte[] req) {
        setCommonData(req);

    }

    public byte getCommad() {
        return Commad;
    }


}
