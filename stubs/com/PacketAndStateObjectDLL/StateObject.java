/*
 * Stand-in for the game server's library (com.PacketAndStateObjectDLL): a packet being received
 * from a socket and how much of it has arrived. The last argument names the part being received
 * (0 the length, 1 the action and text); the room reads only packet and doneLength.
 */
package com.PacketAndStateObjectDLL;

import java.net.Socket;

public class StateObject {
    public Packet packet;
    public int doneLength;

    public StateObject(Socket socket, Packet packet, int receiveState) {
        this.packet = packet;
        this.doneLength = 0;
    }
}
