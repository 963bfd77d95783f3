/*
 * Stand-in for the door SDK's BluetoothListener (not in this repository), written from its callers:
 * what MDBluetoothManager's handler reports to MiaodouKeyAgent.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import java.io.IOException;

public interface BluetoothListener {

    /** A scan found a key (an MDVirtualKey) or something else. */
    void discovery(Object result);

    /** A scan ended without a find. */
    void not_discovery();

    void connected() throws IOException;

    void write_message(byte[] message);

    void read_message(byte[] message, int len) throws IOException;

    void not_connected(int errorCode);

    void disconnected();
}
