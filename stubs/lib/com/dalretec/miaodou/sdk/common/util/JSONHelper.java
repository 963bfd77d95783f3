/*
 * Stand-in for the door SDK's JSONHelper (not in this repository), written from its callers.
 */
package com.dalretec.miaodou.sdk.common.util;

import com.google.gson.Gson;

public class JSONHelper {

    public static String toJSON(Object o) {
        return new Gson().toJson(o);
    }
}
