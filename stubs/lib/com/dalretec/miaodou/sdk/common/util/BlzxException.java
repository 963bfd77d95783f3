/*
 * Stand-in for the door SDK's BlzxException (not in this repository), written from its callers.
 */
package com.dalretec.miaodou.sdk.common.util;

public class BlzxException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int statusCode;

    public BlzxException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
