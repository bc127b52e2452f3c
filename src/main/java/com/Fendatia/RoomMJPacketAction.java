/*
 * Packet type codes for room messages, held as consecutive short values from 21 for board setup
 * through 33 for an undo request.
 */
package com.Fendatia;

public class RoomMJPacketAction {
    static final short SetBoard = 21;
    static final short InitialSetting = 22;
    static final short InitialBoard = 23;
    static final short GameStart = 24;
    static final short Move = 25;
    static final short Ask = 26;
    
    static final short GameResult = 27;
    static final short GetBoardEndingRecord = 28;
    static final short GameFinish = 29;
    
    static final short Resign = 30;
    static final short DrawOffer = 31;
    static final short Abort = 32;
    static final short Undo = 33;
}
