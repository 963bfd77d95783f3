/*
 * Stand-in for the door SDK's BigSurprise (not in this repository), written from its callers: the
 * promotions the vendor's server may return after an open.
 */
package com.dalretec.miaodou.sdk.core.model;

import com.dalretec.miaodou.sdk.common.util.BlzxException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BigSurprise {

    private String title;
    private String url;

    /** The items of the reply's "data" array; a missing reply or array is an error. */
    public static List<BigSurprise> parseList(JSONObject json) throws BlzxException {
        JSONArray data = json == null ? null : json.optJSONArray("data");
        if (data == null) {
            throw new BlzxException(-1, "no promotion data");
        }
        List<BigSurprise> list = new ArrayList<BigSurprise>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item != null) {
                BigSurprise surprise = new BigSurprise();
                surprise.title = item.optString("title");
                surprise.url = item.optString("url");
                list.add(surprise);
            }
        }
        return list;
    }
}
