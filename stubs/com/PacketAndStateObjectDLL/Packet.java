/*
 * Stand-in for the game server's library (com.PacketAndStateObjectDLL): a buffer for one part of a
 * packet, of the length it is to receive.
 */
package com.PacketAndStateObjectDLL;

public class Packet {
    public byte[] data;
    public int dataLength;

    public Packet(int length) {
        data = new byte[length];
        dataLength = length;
    }
}
