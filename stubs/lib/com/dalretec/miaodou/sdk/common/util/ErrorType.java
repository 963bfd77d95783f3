/*
 * Stand-in for the door SDK's ErrorType (not in this repository), written from its callers.
 */
package com.dalretec.miaodou.sdk.common.util;

public class ErrorType {

    private final int statusCode;
    private final String message;

    public ErrorType(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }
}
