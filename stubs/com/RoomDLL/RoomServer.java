/*
 * Stand-in for the game server that loads the room: creates one RoomMJ, sets its board and hands it
 * each player that connects on the loopback port, until the room has closed.
 * Usage: RoomServer PORT ROOMINFO BOARDINFO [NAME:SEAT ...]
 */
package com.RoomDLL;

import com.Fendatia.RoomMJ;
import com.Fendatia.RoomMJProperty;
import com.PlayerInfoDLL.PlayerInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class RoomServer {
    public static void main(String[] args) throws IOException {
        String[] roomInfo = args[1].split(",");
        System.out.println("RoomMJ " + new RoomMJProperty().getRoomMJVersion());
        RoomMJ room = new RoomMJ(1, RoomState.roomState.Waiting, args[1], new PlayerInfo(null, roomInfo[1], roomInfo[2]));
        GameRoom gameRoom = room;
        System.out.println("Room info: " + room.getRoomInfo());
        StringBuilder result = new StringBuilder();
        boolean isSet = gameRoom.roomSetBoard(args[2], result);
        System.out.println("Set board: " + result);
        if (!isSet)
            System.exit(1);
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 4, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(500);
            System.out.println("Listening on " + server.getLocalSocketAddress());
            int connections = 0;
            while (room.getRoomState() != RoomState.roomState.Closed) {
                Socket socket;
                try {
                    socket = server.accept();
                } catch (SocketTimeoutException e) {
                    continue;
                }
                connections++;
                String[] nameSeat = 2 + connections < args.length ? args[2 + connections].split(":") : new String[] { "Player_" + connections, "0" };
                StringBuilder addResult = new StringBuilder();
                if (gameRoom.addPlayer(new PlayerInfo(socket, nameSeat[0], "1"), nameSeat[1], addResult)) {
                    System.out.println(nameSeat[0] + " joined, seat " + nameSeat[1]);
                } else {
                    System.out.println(nameSeat[0] + " refused: " + addResult);
                    socket.close();
                }
            }
        }
        System.out.println("Room closed");
        System.exit(0);
    }
}
