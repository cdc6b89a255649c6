/*
 * Turns one raw received frame into a decoded message object. The command code at index 3 selects
 * a decoder class, which is built from the whole frame, and a code with no case throws
 * IllegalStateException to the caller. The class holds no state, so one instance can serve any
 * number of frames.
 */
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
import com.RALVATIA.IOT_COMM;

public class DealMsg {

    /**
     * Picks the decoder by the byte at index 3 of a received frame, so temp must hold at least
     * four bytes. Most codes map to an ACK decoder; 0xE9 and the tag data (0xE5, 0xEC) map to REQ
     * decoders.
     */
    public DEAL_MSG_COMMON DealMsg(byte[] temp) {
        // temp[3] is a signed byte, so every case label must be a constant assignable to byte, and
        // no two labels may share a value or the class will not compile; that includes (byte) 0xE5
        // against every IOT_COMM code.
        switch (temp[3]) {
            case IOT_COMM.COMM_INIT_CONTEXT:
                return (new INIT_CONTEXT_ACK(temp));
            case IOT_COMM.COMM_SOFTWARE_RESET:
                return (new SOFTWARE_RESET_ACK(temp));
            case IOT_COMM.COMM_WORK_PARAMETER_INQ:
                return (new GET_WORK_PARAMETER_INQ_ACK(temp));
            case IOT_COMM.COMM_GET_INV_STATUS:
                return (new GET_INV_STATUS_ACK(temp));
            case IOT_COMM.COMM_FREQUENCY_CHANNEL_CFG:
                return (new SET_FREQUENCY_CHANNEL_CFG_ACK(temp));
            case IOT_COMM.COMM_FHSS_SET:
                return (new SET_FHSS_ACK(temp));
            case IOT_COMM.COMM_POWER_MODE:
                return (new SET_POWER_MODE_ACK(temp));
            case IOT_COMM.COMM_TX_POWER:
                return (new SET_TX_POWER_ACK(temp));
            case IOT_COMM.COMM_TREXT_MODE:
                return (new SET_TREXT_MODE_ACK(temp));
            case IOT_COMM.COMM_FLASH_FIRMWARE_DOWNLOAD:
                return (new FIRMWARE_DOWNLOAD_ACK(temp));
            case IOT_COMM.COMM_HB_SETSN:
                return (new SET_DEVICESN_ACK(temp));
            case IOT_COMM.COMM_HB_GETSN:
                return (new GET_DEVICESN_ACK(temp));
            case IOT_COMM.COMM_GET_VERSION:
                return (new GET_VERSION_ACK(temp));
            case IOT_COMM.COMM_HB_GETSECINFO:
                return (new GET_SECINFO_ACK(temp));
            case IOT_COMM.COMM_HB_GETHWSTATE:
                return (new GET_HWSTATE_ACK(temp));
            case IOT_COMM.COMM_HB_INVENTORY:
                return (new HB_INVENTROY_ACK(temp));
            case IOT_COMM.COMM_HB_STOP_INVENTORY:
                return (new HB_STOP_INVENTORY_ACK(temp));
            // An inventory request from the device, not a reply, decoded by the REQ class.
            case IOT_COMM.COMM_HB_INVENTORY_REQ:
                return (new HB_INVENTROY_REQ(temp));
            // The select command's reply is decoded as a read acknowledgement.
            case IOT_COMM.COMM_HB_SELECT:
                return (new HB_READ_ACK(temp));
            case IOT_COMM.COMM_HB_STOP_SELECT:
                return (new HB_STOP_READ_ACK(temp));
            // 0xE5 has no name in IOT_COMM. It needs the (byte) cast because Java bytes are signed,
            // so it matches temp[3] == -27.
            case (byte) 0xE5:
            // Falls through, so 0xE5 and COMM_HB_SELECT_REQ both build HB_READ_REQ.
            case IOT_COMM.COMM_HB_SELECT_REQ:
                return (new HB_READ_REQ(temp));
            // The upgrade start and segment replies share one decoder; it still receives the full
            // frame, byte 3 included, to tell them apart.
            case IOT_COMM.COMM_HB_UPDATA_START:
            case IOT_COMM.COMM_HB_UPDATA_SEGMENT:
                return (new SM_DOWNLOAD_ACK(temp));
            case IOT_COMM.COMM_HB_ENTER_TESTMODEL:
                return (new ENTER_TESTMODE_ACK(temp));
            case IOT_COMM.COMM_NFC_READ:
                return (new NFC_READ_ACK(temp));
            case IOT_COMM.COMM_HB_READSPEED_CFG:
                return (new READSPEED_CONFIG_ACK(temp));
            // Codes not listed here, such as an unknown or corrupted byte 3, end in this exception
            // rather than a null result, so callers must catch it to keep reading frames.
            default:
                throw new IllegalStateException("Unexpected value: " + temp[3]);
        }
    }
}
