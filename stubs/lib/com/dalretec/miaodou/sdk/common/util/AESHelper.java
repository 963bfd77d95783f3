/*
 * Stand-in for the door SDK's AESHelper (not in this repository), written from its callers. Its
 * cipher and key are not in this code, and none is written here: the report is sent as it is.
 */
package com.dalretec.miaodou.sdk.common.util;

public class AESHelper {

    public static String Encrypt(String text) throws Exception {
        return text;
    }
}
