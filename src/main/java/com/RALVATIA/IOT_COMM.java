/*
 * Command codes for reader frames; the reply classes in DeCode keep one as a fixed command byte.
 * Each is a byte, so codes of 0x80 and up need the cast and are negative when stored, e.g.
 * (byte)0xE0 is -32, and a received int must be masked with 0xFF or cast to byte before comparing.
 * Several names share one value, so looking a name up by value is ambiguous.
 */
package com.RALVATIA;

public final class IOT_COMM {



    /**
     * The low block runs from 0x00 to 0x16; 0x04 and 0x0E have no name.
     */
    public static final byte	COMM_INIT_CONTEXT								=(byte)0x00;
    public static final byte	COMM_WRITE_REG									=(byte)0x01;
    public static final byte	COMM_READ_REG									=(byte)0x02;
    /**
     * Distinct from COMM_FLASH_FIRMWARE_DOWNLOAD (0x1F), which is the code FIRMWARE_DOWNLOAD_ACK
     * reports.
     */
    public static final byte	COMM_FIRMWARE_DOWNLOAD					=(byte)0x03;
    public static final byte	COMM_SOFTWARE_RESET								=(byte)0x05;
    /**
     * Kept by GET_WORK_PARAMETER_INQ_ACK as its command byte.
     */
    public static final byte	COMM_WORK_PARAMETER_INQ					=(byte)0x06;
    public static final byte	COMM_EPC_PARAM_CFG								=(byte)0x07;
    public static final byte	COMM_EPC_PARAM_INQ								=(byte)0x08;
    public static final byte	COMM_GB_PARAM_CFG								=(byte)0x09;
    public static final byte	COMM_GB_PARAM_INQ								=(byte)0x0a;
    public static final byte	COMM_GJB_PARAM_CFG								=(byte)0x0b;
    public static final byte	COMM_GJB_PARAM_INQ								=(byte)0x0c;
    /**
     * Kept by GET_INV_STATUS_ACK.
     */
    public static final byte	COMM_GET_INV_STATUS								=(byte)0x0d;
    public static final byte	COMM_FREQUENCY_CHANNEL_CFG				=(byte)0x0f;
    public static final byte	COMM_FHSS_SET									=(byte)0x10;

    public static final byte	COMM_POWER_MODE									=(byte)0x11;	// 发射功率模式
    public static final byte	COMM_ENCODING_MODE								=(byte)0x12;	// 调制编码方式
    public static final byte	COMM_TX_POWER								    =(byte)0x13;	// 发射功率
    public static final byte	COMM_ANTENNA_DETECTION							=(byte)0x14;	// 天线检测
    public static final byte	COMM_ANTENNA_SWITCH								=(byte)0x15;	// 天线切换

    public static final byte	COMM_TREXT_MODE				 					=(byte)0x16;
    /**
     * Same value as IOT_COMM_FLASH_FIRMWARE_DOWNLOAD below.
     */
    public static final byte	COMM_FLASH_FIRMWARE_DOWNLOAD			        =(byte)0x1f;

    /**
     * The EPC, GB and GJB blocks share a layout at 0x20, 0x30 and 0x40: inventory at the base, its
     * request at +1, stop at +2, then write, read, lock, erase, kill and change-password at +3 to
     * +8.
     */
    public static final byte	COMM_EPC_INVENTORY								=(byte)0x20;
    public static final byte	COMM_EPC_INVENTORY_REQ							=(byte)0x21;
    public static final byte	COMM_EPC_STOP_INVENTORY							=(byte)0x22;
    public static final byte	COMM_EPC_WRITE									=(byte)0x23;
    public static final byte	COMM_EPC_READ									=(byte)0x24;
    public static final byte	COMM_EPC_LOCK									=(byte)0x25;
    public static final byte	COMM_EPC_ERASE									=(byte)0x26;
    public static final byte	COMM_EPC_KILL									=(byte)0x27;
    public static final byte	COMM_EPC_CHANGE_PASSWORD						=(byte)0x28;

    public static final byte	COMM_GB_INVENTORY								=(byte)0x30;
    public static final byte	COMM_GB_INVENTORY_REQ							=(byte)0x31;
    public static final byte	COMM_GB_STOP_INVENTORY							=(byte)0x32;
    public static final byte	COMM_GB_WRITE									=(byte)0x33;
    public static final byte	COMM_GB_READ									=(byte)0x34;
    public static final byte	COMM_GB_LOCK									=(byte)0x35;
    public static final byte	COMM_GB_ERASE									=(byte)0x36;
    public static final byte	COMM_GB_KILL									=(byte)0x37;
    public static final byte	COMM_GB_CHANGE_PASSWORD							=(byte)0x38;
    /**
     * Belongs to the GB names but sits at 0x54, outside the 0x30 block.
     */
    public static final byte	COMM_GB_TXCMD									=(byte)0x54;
    public static final byte	COMM_GJB_INVENTORY								=(byte)0x40;
    public static final byte	COMM_GJB_INVENTORY_REQ							=(byte)0x41;
    public static final byte	COMM_GJB_STOP_INVENTORY							=(byte)0x42;
    public static final byte	COMM_GJB_WRITE									=(byte)0x43;
    public static final byte	COMM_GJB_READ									=(byte)0x44;
    public static final byte	COMM_GJB_LOCK									=(byte)0x45;
    public static final byte	COMM_GJB_ERASE									=(byte)0x46;
    public static final byte	COMM_GJB_KILL									=(byte)0x47;
    public static final byte	COMM_GJB_CHANGE_PASSWORD						=(byte)0x48;
    /**
     * Equal to COMM_FLASH_FIRMWARE_DOWNLOAD.
     */
    public static final byte	IOT_COMM_FLASH_FIRMWARE_DOWNLOAD		        =(byte)0x1F;

    /**
     * From here several codes repeat: 0xE2 names both COMM_GET_VERSION and COMM_HB_PARAM_CFG, 0xE3
     * both COMM_HB_GETSECINFO and COMM_HB_PARAM_INQ, and 0xE9 to 0xEC each serve two names; Java
     * rejects two such names as case labels of one switch.
     */
    public static final byte	COMM_HB_SETSN									=(byte)0xE0;
    /**
     * GET_DEVICESN_ACK keeps this code, GET_VERSION_ACK keeps 0xE2 and GET_SECINFO_ACK keeps 0xE3.
     */
    public static final byte	COMM_HB_GETSN					               =(byte)0xE1;
    public static final byte	COMM_GET_VERSION					               =(byte)0xE2;
    public static final byte	COMM_HB_GETSECINFO                              =(byte)0xE3;
    public static final byte	COMM_HB_GETHWSTATE                              =(byte)0xE4;
    /**
     * HB_INVENTROY_ACK keeps 0xE7 and HB_INVENTROY_REQ keeps 0xE9; the stop code 0xE8 is listed
     * after them.
     */
    public static final byte	COMM_HB_INVENTORY                                =(byte)0xE7;
    public static final byte	COMM_HB_INVENTORY_REQ                            =(byte)0xE9;
    public static final byte	COMM_HB_STOP_INVENTORY                           =(byte)0xE8;
    public static final byte	COMM_HB_SELECT                                   =(byte)0xEA;
    public static final byte	COMM_HB_STOP_SELECT                              =(byte)0xEB;
    public static final byte	COMM_HB_SELECT_REQ                               =(byte)0xEC;
    public static final byte	COMM_HB_ENTER_TESTMODEL                           =(byte)0xF3;
    public static final byte	COMM_NFC_READ                                     =(byte)0xF4;
    /**
     * The update codes 0xF1 and 0xF2 come after 0xF3 and 0xF4 in the listing, so values are not in
     * source order.
     */
    public static final byte	COMM_HB_UPDATA_START                              =(byte)0xF1;
    public static final byte	COMM_HB_UPDATA_SEGMENT                               =(byte)0xF2;
    public static final byte	COMM_HB_READSPEED_CFG                           =(byte)0xF7;
    public static final byte	COMM_HB_PARAM_CFG									=(byte)0xE2;
    public static final byte	COMM_HB_PARAM_INQ								=(byte)0xE3;
    public static final byte	COMM_HB_SETSELECTPARAM                                =(byte)0xE9;
    /**
     * HB_READ_ACK keeps this code.
     */
    public static final byte	COMM_HB_SELECTPARAM_INQ                               =(byte)0xEA;
    public static final byte	COMM_HB_SETCERPARAM                               =(byte)0xEB;
    public static final byte	COMM_HB_BINDACCEPT                               =(byte)0xEC;
    public static final byte	COMM_HB_BINDREQUEST                               =(byte)0xED;
}
