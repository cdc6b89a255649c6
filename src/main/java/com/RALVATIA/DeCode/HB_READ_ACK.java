/*
 * Decodes a reply from the shared header alone; Commad holds 0xEA.
 */
package com.RALVATIA.DeCode;

import com.RALVATIA.IOT_COMM;

public class HB_READ_ACK extends DEAL_MSG_COMMON {
    byte Commad = IOT_COMM.COMM_HB_SELECTPARAM_INQ;

    public HB_READ_ACK(byte[] req) {
        setCommonData(req);

    }

}
