/*
 * Decodes an inventory-status reply: on success status the byte at offset 7 becomes INV_Status,
 * which stays -1 otherwise.
 */
package com.RALVATIA.DeCode;

import com.RALVATIA.IOT_COMM;

public class GET_INV_STATUS_ACK extends DEAL_MSG_COMMON {
    byte Commad = IOT_COMM.COMM_GET_INV_STATUS;
    byte INV_Status = -1;

    public GET_INV_STATUS_ACK(byte[] req) {
        setCommonData(req);

        if (state == Success) {
            INV_Status = req[7];
        }
    }

    public byte getCommad() {
        return Commad;
    }

    public byte getINV_Status() {
        return INV_Status;
    }
}
