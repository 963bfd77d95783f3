/*
 * Stand-in for the door SDK's SocketClient (not in this repository), written from its only caller
 * (MDKeyProtocol's unused getSocketClient): it keeps the address and opens nothing.
 */
package com.dalretec.miaodou.sdk.core.http;

public class SocketClient {

    private final String host;
    private final int port;

    public SocketClient(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
