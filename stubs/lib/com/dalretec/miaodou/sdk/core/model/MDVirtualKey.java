/*
 * Stand-in for the door SDK's MDVirtualKey (not in this repository), written from its callers: one
 * door key made from the key information the backend hands out (MiaodouKeyAgent.makeVirtualKey).
 */
package com.dalretec.miaodou.sdk.core.model;

import com.dalretec.miaodou.sdk.core.protocol.MDNativeKeyUtil;

public class MDVirtualKey {

    public String userId;
    public String name;
    public String community;
    public String id;
    /** The lock's Bluetooth address, 12 hex digits without colons. */
    public String address;
    public String server_ssid;
    public String server_id;
    public String dataPassword;
    /** Last valid day, yyyyMMdd. */
    public String time;
    public String id2;
    public String appKey;
    public String appPackage;
    /** The lock's model, which tells its kind (see MiaodouKeyAgent.resolveKeyType). */
    public String pid;
    /** 0 and 3: classic serial lock; 4: nRF lock; 5: CSR lock. */
    public int type;
    public boolean invalid;
    public boolean openNoPassword;

    /** The key's second id; in this stand-in it is the key id itself (no derivation is written). */
    public String getID2() {
        return id;
    }

    /** The key with which the key information of this key id is read (native library). */
    public static int getDBKey(String id) {
        return MDNativeKeyUtil.getDBKey(id);
    }
}
