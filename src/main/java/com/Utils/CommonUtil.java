package com.Utils;

/**
 * Byte helpers of the frame protocol: every multi-byte field is big-endian (high byte first).
 */
public class CommonUtil {

    /**
     * The unsigned big-endian value of all the bytes, so {0x12,0x34} gives 0x1234.
     */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    public static byte[] ChartoByte(char c) {
        return IntTo2Byte(c);
    }

    public static byte[] IntTo2Byte(int i) {
        return new byte[]{(byte) (i >> 8), (byte) i};
    }

    public static byte[] Intto4Byte(int i) {
        return new byte[]{(byte) (i >> 24), (byte) (i >> 16), (byte) (i >> 8), (byte) i};
    }

    /**
     * a followed by b.
     */
    public static byte[] byteMerger(byte[] a, byte[] b) {
        byte[] merged = new byte[a.length + b.length];
        System.arraycopy(a, 0, merged, 0, a.length);
        System.arraycopy(b, 0, merged, a.length, b.length);
        return merged;
    }

    public static String showHex(byte[] bytes) {
        return toHexString(bytes, bytes.length);
    }

    /**
     * Two upper-case hex digits for each of the first n bytes.
     */
    public static String toHexString(byte[] bytes, int n) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < n; i++) {
            hex.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return hex.toString();
    }

    /**
     * The bytes in reverse order, for the tag's low-byte-first values.
     */
    public static byte[] ByteConvert(byte[] bytes) {
        byte[] reversed = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            reversed[i] = bytes[bytes.length - 1 - i];
        }
        return reversed;
    }
}
