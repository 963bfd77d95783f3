/*
 * Stand-in for the door SDK's NativeCryptUtil (not in this repository), written from its callers.
 * Its cipher and key are not in this code, and none is written here: decrypt hands the field back
 * as it is given.
 */
package com.dalretec.miaodou.sdk.common.util;

public class NativeCryptUtil {

    /** Plain stand-in: the key-info field as given (the stand-in tokens carry plain fields). */
    public static String decrypt(int dbKey, String text) {
        return text;
    }

    /** Each character's low byte as two hex digits: "0A" for "\n". */
    public static String toHex(String s) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            hex.append(String.format("%02X", s.charAt(i) & 0xFF));
        }
        return hex.toString();
    }
}
