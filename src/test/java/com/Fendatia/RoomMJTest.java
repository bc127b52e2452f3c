package com.Fendatia;

import com.RoomDLL.RoomState;

import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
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

	static RoomMJTable table(RoomMJ room) throws Exception {
		Field field = RoomMJ.class.getDeclaredField("roomMJTable");
		field.setAccessible(true);
		return (RoomMJTable)field.get(room);
	}

	/** The wall that a seed deals, as its 136 tiles. */
	static String[] wall(int seed) {
		RoomMJTable table = new RoomMJTable(0, 0, 0, 1, 0);
		table.setSeed(seed);
		return table.computeRandTileWall().split(",");
	}

	static List<Integer> sorted(String[] tiles, int from, int to) {
		List<Integer> list = new ArrayList<Integer>();
		for (String tile : Arrays.copyOfRange(tiles, from, to))
			list.add(Integer.parseInt(tile));
		list.sort(null);
		return list;
	}

	static List<Integer> cards(CardsHand hand) {
		List<Integer> cards = new ArrayList<Integer>(hand.getCards());
		cards.sort(null);
		return cards;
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

	@Test
	void aRoomReportsItsInfoFieldByField() {
		RoomMJ room = room("MJ,Host,2,0,3,4,5,6,1,0,1,1,9,100/20,2", "1,");
		assertEquals("MJ", room.getGameType());
		assertEquals(Arrays.asList("1", "Waiting", "Host", "2", "0", "3", "4", "5", "6", "1", "0", "1", "1", "9", "100/20", "2", "ESWN"),
				Arrays.asList(room.getRoomInfo().split(",")));
	}

	@Test
	void aRecordWithNoWallIsDealtFromTheSeed() throws Exception {
		RoomMJ room = room("MJ,host,1,1,1,0,0,0,1,0,1,0,9,100/20,1", "1,S,W,2,1,unknown");
		RoomMJTable table = table(room);
		assertEquals(3, table.getDealer());
		assertEquals(sorted(wall(9), 0, 17), cards(table.getHandTile(2)));
		assertEquals(sorted(wall(9), 17, 33), cards(table.getHandTile(3)));
	}

	@Test
	void aRecordReplaysItsStepsAndPassMarks() throws Exception {
		String[] wall = wall(5);
		String board = String.format("1,E,E,1,0,%s,2,E HD %s,S M %s [W P (TimeOut),N H (TimeOut)],3,1000,2000,3000",
				String.join(",", wall), wall[0], wall[65]);
		RoomMJTable table = table(room("MJ,host,1,1,1,0,0,0,1,0,1,0,,100/20,1", board));
		List<Integer> east = sorted(wall, 1, 17);
		List<Integer> south = sorted(wall, 17, 33);
		south.add(Integer.parseInt(wall[65]));
		south.sort(null);
		assertEquals(east, cards(table.getHandTile(0)));
		assertEquals(south, cards(table.getHandTile(1)));
		assertEquals(Integer.parseInt(wall[0]), table.getCantPongTile(2));
		assertTrue(table.getIsPassHu(3));
		assertEquals(2, table.getStepCount());
	}

	@Test
	void aDealersDealtWinningHandAnsweredSelfDrawnEndsTheHand() throws Exception {
		List<String> wall = new ArrayList<String>(Arrays.asList("170 180 190 270 280 290 370 380 390 110 111 112 220 221 222 350 351".split(" ")));
		for (String tile : wall(1))
			if (!wall.contains(tile))
				wall.add(tile);
		RoomMJ room = room("MJ,Host,1,1,1,0,0,0,1,0,1,0,,100/20,1", "1,E,E,1,0," + String.join(",", wall) + ",0,0");
		MJClient alice = new MJClient(room, "Alice", "1", "win");
		alice.finish(30);
		assertEquals(Arrays.asList("1", "Self_Drawn", "1"), Arrays.asList(alice.texts(27).get(0).split(",")).subList(0, 3));
	}
}
