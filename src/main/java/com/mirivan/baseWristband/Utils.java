/*
 * Converts byte arrays to lowercase hex text for display.
 */
package com.mirivan.baseWristband;

public class Utils {
    /**
     * byte转字符串显示
     *
     * @param b
     */
    public static String bytes2HexString(byte[] b) {
        // Unpadded and dash-terminated: {0x0A, 0xFF} gives "a-ff-", and an empty array gives an
        // empty string.
        String ret = "";
        for (byte aByte : b) {
            String hex = Integer.toHexString(aByte & 0xFF);
            ret += hex + "-";
        }
        return ret;
    }

    public static String[] bytes2HexStrings(byte[] bytes) {
        // Null or empty input yields null, not an empty array.
        if (bytes == null || bytes.length <= 0)
            return null;
        String[] hex = new String[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            String s = Integer.toHexString(bytes[i] & 0xFF);
            if (s.length() == 1) {
                // An int plus a String concatenates, so "a" becomes "0a" and every entry has two
                // digits.
                s = 0 + s;
            }
            hex[i] = s;
        }
        return hex;
    }

}
