/*
 * Stand-in for the game server's library (com.RoomDLL): the base of every room. It keeps the room's
 * id and state, starts roomMain on its own thread when the room is ready, and marks it closed.
 */
package com.RoomDLL;

import com.PlayerInfoDLL.PlayerInfo;

public abstract class GameRoom {
    private final int roomId;
    private volatile RoomState.roomState roomState;

    public GameRoom(int roomId, RoomState.roomState roomState) {
        this.roomId = roomId;
        this.roomState = roomState;
    }

    public int getRoomId() {
        return roomId;
    }

    public RoomState.roomState getRoomState() {
        return roomState;
    }

    protected boolean gameReady() {
        if (roomState != RoomState.roomState.Waiting)
            return false;
        roomState = RoomState.roomState.Playing;
        new Thread(this::roomMain, "room-" + roomId).start();
        return true;
    }

    protected void closeRoom() {
        roomState = RoomState.roomState.Closed;
    }

    protected abstract boolean roomSetBoard(String boardInfo, StringBuilder setBoardResult);

    protected abstract boolean addPlayer(PlayerInfo playerInfo, String context, StringBuilder addPlayerResult);

    protected abstract void roomMain();
}
