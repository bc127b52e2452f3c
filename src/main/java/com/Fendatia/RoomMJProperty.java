/*
 * Holds the fixed version string this room module reports.
 */
package com.Fendatia;

public class RoomMJProperty {
    private String roomMJVersion = "1.0.4";

    public String getRoomMJVersion(){
        return roomMJVersion;
    }
}
