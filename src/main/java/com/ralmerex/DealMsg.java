package com.ralmerex;

import com.RALVATIA.DeCode.DEAL_MSG_COMMON;
import com.RALVATIA.DeCode.ENTER_TESTMODE_ACK;
import com.RALVATIA.DeCode.FIRMWARE_DOWNLOAD_ACK;
import com.RALVATIA.DeCode.GET_DEVICESN_ACK;
import com.RALVATIA.DeCode.GET_HWSTATE_ACK;
import com.RALVATIA.DeCode.GET_INV_STATUS_ACK;
import com.RALVATIA.DeCode.GET_SECINFO_ACK;
import com.RALVATIA.DeCode.GET_VERSION_ACK;
import com.RALVATIA.DeCode.GET_WORK_PARAMETER_INQ_ACK;
import com.RALVATIA.DeCode.HB_INVENTROY_ACK;
import com.RALVATIA.DeCode.HB_INVENTROY_REQ;
import com.RALVATIA.DeCode.HB_READ_ACK;
import com.RALVATIA.DeCode.HB_READ_REQ;
import com.RALVATIA.DeCode.HB_STOP_INVENTORY_ACK;
import com.RALVATIA.DeCode.HB_STOP_READ_ACK;
import com.RALVATIA.DeCode.INIT_CONTEXT_ACK;
import com.RALVATIA.DeCode.NFC_READ_ACK;
import com.RALVATIA.DeCode.READSPEED_CONFIG_ACK;
import com.RALVATIA.DeCode.SET_DEVICESN_ACK;
import com.RALVATIA.DeCode.SET_FHSS_ACK;
import com.RALVATIA.DeCode.SET_FREQUENCY_CHANNEL_CFG_ACK;
import com.RALVATIA.DeCode.SET_POWER_MODE_ACK;
import com.RALVATIA.DeCode.SET_TREXT_MODE_ACK;
import com.RALVATIA.DeCode.SET_TX_POWER_ACK;
import com.RALVATIA.DeCode.SM_DOWNLOAD_ACK;
import com.RALVATIA.DeCode.SOFTWARE_RESET_ACK;

public class DealMsg {

    /**
     * Picks the decoder by the byte at index 3 of a received frame, so temp must hold at least
     * four bytes. Most codes map to an ACK decoder; 0xE9 and the tag data (0xE5, 0xEC) map to REQ
     * decoders.
     */
    public DEAL_MSG_COMMON DealMsg(byte[] temp) {
        switch (temp[3]) {
            case 0x00:
                return (new INIT_CONTEXT_ACK(temp));
            case 0x05:
                return (new SOFTWARE_RESET_ACK(temp));
            case 0x06:
                return (new GET_WORK_PARAMETER_INQ_ACK(temp));
            case 0x0D:
                return (new GET_INV_STATUS_ACK(temp));
            case 0x0f:
                return (new SET_FREQUENCY_CHANNEL_CFG_ACK(temp));
            case 0x10:
                return (new SET_FHSS_ACK(temp));
            case 0x11:
                return (new SET_POWER_MODE_ACK(temp));
            case 0x13:
                return (new SET_TX_POWER_ACK(temp));
            case 0x16:
                return (new SET_TREXT_MODE_ACK(temp));
            case 0x1F:
                return (new FIRMWARE_DOWNLOAD_ACK(temp));
            // Codes above 0x7F need the (byte) cast because Java bytes are signed, so 0xE0 matches
            // temp[3] == -32.
            case (byte) 0xE0:
                return (new SET_DEVICESN_ACK(temp));
            case (byte) 0xE1:
                return (new GET_DEVICESN_ACK(temp));
            case (byte) 0xE2:
                return (new GET_VERSION_ACK(temp));
            case (byte) 0xE3:
                return (new GET_SECINFO_ACK(temp));
            case (byte) 0xE4:
                return (new GET_HWSTATE_ACK(temp));
            case (byte) 0xE7:
                return (new HB_INVENTROY_ACK(temp));
            case (byte) 0xE8:
                return (new HB_STOP_INVENTORY_ACK(temp));
            case (byte) 0xE9:
                return (new HB_INVENTROY_REQ(temp));
            case (byte) 0xEA:
                return (new HB_READ_ACK(temp));
            case (byte) 0xEB:
                return (new HB_STOP_READ_ACK(temp));
            case (byte) 0xE5:
            case (byte) 0xEC:
                return (new HB_READ_REQ(temp));
            case (byte) 0xF1:
            case (byte) 0xF2:
                return (new SM_DOWNLOAD_ACK(temp));
            case (byte) 0xF3:
                return (new ENTER_TESTMODE_ACK(temp));
            case (byte) 0xF4:
                return (new NFC_READ_ACK(temp));
            case (byte) 0xF7:
                return (new READSPEED_CONFIG_ACK(temp));
            default:
                // An unknown code throws rather than returning null, so callers must catch
                // IllegalStateException. The message shows the signed value, so 0xF0 prints as
                // -16.
                throw new IllegalStateException("Unexpected value: " + temp[3]);
        }
    }
}
