/*
 * Stand-in for the game server's library (com.RoomDLL): the states a room passes through.
 */
package com.RoomDLL;

public class RoomState {
    public enum roomState {
        Waiting,
        Playing,
        Closed
    }
}
