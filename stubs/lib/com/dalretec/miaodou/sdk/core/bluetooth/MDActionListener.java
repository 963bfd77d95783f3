/*
 * Stand-in for the door SDK's MDActionListener (not in this repository), written from its callers:
 * the results the SDK gives to an app that registers with MiaodouKeyAgent.setMDActionListener.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

import java.util.List;

public interface MDActionListener {

    void onOpendoorGetSurpirsed(List items);

    void findAvaliableKey(MDVirtualKey key);

    void onError(int errorType, int status);

    void onError(int errorType, int status, MDVirtualKey key);

    void scaningDevices();

    void onDisconnect();

    void onComplete(int type, MDVirtualKey key);
}
