/*
 * Stand-in for the door SDK's RecordsCache (not in this repository), written from its callers: the
 * ids of the open records, kept in the SDK's preferences.
 */
package com.dalretec.miaodou.sdk.core.dao;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecordsCache {

    private static final String KEY = "ids";

    private final SharedPreferences prefs;

    public RecordsCache(Context context) {
        this.prefs = context.getSharedPreferences("miaodou_records", Context.MODE_PRIVATE);
    }

    /** The ids, comma-separated ("" for none). */
    public String getAllRecords() {
        return prefs.getString(KEY, "");
    }

    public List<String> getAllRecordsList() {
        String all = getAllRecords();
        return all.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(all.split(",")));
    }

    public void addRecords(String id) {
        String all = getAllRecords();
        prefs.edit().putString(KEY, all.isEmpty() ? id : all + "," + id).commit();
    }
}
