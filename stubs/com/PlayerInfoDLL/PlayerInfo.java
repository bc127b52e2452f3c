/*
 * Stand-in for the game server's library (com.PlayerInfoDLL): a player as the server hands it to a
 * room; a player with no socket is played by a bot.
 */
package com.PlayerInfoDLL;

import java.net.Socket;

public class PlayerInfo {
    public Socket socket;
    public String name;
    public String playerKind;

    public PlayerInfo(Socket socket, String name, String playerKind) {
        this.socket = socket;
        this.name = name;
        this.playerKind = playerKind;
    }
}
