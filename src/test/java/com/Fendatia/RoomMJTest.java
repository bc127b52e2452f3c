package com.Fendatia;

import com.RoomDLL.RoomState;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RoomMJTest {

	static RoomMJ room(String roomInfo, String boardInfo) {
		RoomMJ room = new RoomMJ(1, RoomState.roomState.Waiting, roomInfo, null);
		StringBuilder result = new StringBuilder();
		assertTrue(room.roomSetBoard(boardInfo, result), result.toString());
		return room;
	}

	/** The room's state once it has closed, or after five seconds. */
	static RoomState.roomState stateAfterClose(RoomMJ room) throws InterruptedException {
		for (int i = 0; i < 50 && room.getRoomState() != RoomState.roomState.Closed; i++)
			Thread.sleep(100);
		return room.getRoomState();
	}

	@Test
	void oneSocketPlayerAndThreeBotsPlayAHandToTheEnd() throws Exception {
		RoomMJ room = room("MJ,Host,1,0,1,0,0,0,1,0,1,0,42,100/20,1", "1,");
		MJClient alice = new MJClient(room, "Alice", "1", "play");
		alice.finish(60);
		List<String> packets = alice.packets;
		String order = "";
		for (String packet : packets)
			if (!packet.startsWith("25 ") && !packet.startsWith("26 "))
				order += packet.substring(0, 2) + " ";
		assertEquals("22 23 24 27 28 29 ", order);
		String[] board = alice.texts(23).get(0).split(",")[0].split(" ");
		assertEquals(65, board.length);
		for (int i = 0; i < 65; i++)
			assertEquals(i >= 17, board[i].equals("000"), "tile " + i);
		assertEquals(RoomState.roomState.Closed, stateAfterClose(room));
	}
}
