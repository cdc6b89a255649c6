/*
 * Decodes a test-mode reply; only the shared header fields are read.
 */
package com.RALVATIA.DeCode;

public class ENTER_TESTMODE_ACK extends DEAL_MSG_COMMON {
    public ENTER_TESTMODE_ACK(byte[] req){
        setCommonData(req);
    }
}
