/*
 * Stand-in for the door SDK's NewKeyPacket (not in this repository), written from its callers. The
 * lock protocol and its cipher are not in this code and none is written here: a packet is plain
 * text, the 4-character serial, the command ("1C" open, "1D" query, "1E" disconnect, "1F" add
 * time, "1A"/"1B" bind) and its fields joined by '&', ended by '#' and padded with zero bytes to
 * whole 16-byte BLE packets.
 */
package com.dalretec.miaodou.sdk.core.api;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class NewKeyPacket {

    private static final int BLE_PACKET = 16;

    private final String fourChars;

    /** The key and the transport flag select the lock's cipher, which this stand-in does not have. */
    public NewKeyPacket(String fourChars, String aesKey, boolean ble) {
        this.fourChars = fourChars;
    }

    public byte[] getBindPacket(String id, String validtime, String params, String data) {
        return build("1A", id, validtime, params, data);
    }

    public byte[] getBindStatusPacket(int type) {
        return build("1B", String.valueOf(type));
    }

    public byte[] getAddTimePacket(String serverId, String id2, String time) {
        return build("1F", serverId, id2, time);
    }

    public byte[] getOpenPacket(String id, String id2, String time, String dataPassword) {
        return build("1C", id, id2, time, dataPassword);
    }

    public byte[] getQueryPacket() {
        return build("1D");
    }

    public byte[] getDiscPacket() {
        return build("1E");
    }

    private byte[] build(String command, String... fields) {
        StringBuilder text = new StringBuilder(fourChars).append(command);
        for (int i = 0; i < fields.length; i++) {
            text.append(i == 0 ? "" : "&").append(fields[i]);
        }
        byte[] bytes = text.append('#').toString().getBytes(StandardCharsets.UTF_8);
        return Arrays.copyOf(bytes, (bytes.length + BLE_PACKET - 1) / BLE_PACKET * BLE_PACKET);
    }

    /** A packet for the classic (serial) link: 4 hex digits of length, the packet, then "95B4". */
    public static byte[] createPacket(byte[] input) {
        byte[] head = String.format("%04X", input.length).getBytes(StandardCharsets.US_ASCII);
        return appendPacket(appendPacket(head, input), "95B4".getBytes(StandardCharsets.US_ASCII));
    }

    /** The index-th 16-byte BLE packet of the input. */
    public static byte[] createPerPacket(byte[] input, int index) {
        return Arrays.copyOfRange(input, index * BLE_PACKET, index * BLE_PACKET + BLE_PACKET);
    }

    /** The buffer with the message added at its end; a missing buffer gives the message. */
    public static byte[] appendPacket(byte[] buffer, byte[] message) {
        if (buffer == null) {
            return message;
        }
        byte[] joined = Arrays.copyOf(buffer, buffer.length + message.length);
        System.arraycopy(message, 0, joined, buffer.length, message.length);
        return joined;
    }

    /** The packet's last byte in hex ("FF", "03" and "00" end a reply), or null for none. */
    public static String parsePacketNumberTair(byte[] packet) {
        if (packet == null || packet.length == 0) {
            return null;
        }
        return String.format("%02X", packet[packet.length - 1] & 0xFF);
    }
}
