package com.vallavan.app.util;

/**
 * 数据类型转换
 */
public class TypeConversion {

    /** The first len bytes as upper-case hex: {0x0a, 0xff} gives "0AFF". */
    public static String bytes2HexString(byte[] bytes, int len) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < len && i < bytes.length; i++) {
            hex.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return hex.toString();
    }
}
