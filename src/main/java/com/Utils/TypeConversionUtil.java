package com.Utils;

import java.util.Arrays;

/**
 * Four-byte integers as the device SN carries them, in the protocol's big-endian order.
 */
public class TypeConversionUtil {

    public static byte[] int2byte(int i) {
        return CommonUtil.Intto4Byte(i);
    }

    /**
     * Reads the four bytes that int2byte wrote, starting at offset.
     */
    public static int bytesToInt(byte[] bytes, int offset) {
        return CommonUtil.bytesToInt(Arrays.copyOfRange(bytes, offset, offset + 4));
    }

    public static String showHex(byte[] bytes) {
        return CommonUtil.showHex(bytes);
    }
}
