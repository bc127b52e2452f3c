/*
 * Runs whole rooms end to end. Each test builds a RoomMJ from a comma-separated room info string
 * and a board string, and seats either one MJClient on a loopback socket or bot players with no
 * socket. It then checks the packets the client received, the hands read from the private
 * roomMJTable, the record text and saved files, or the refusal message. A board string either
 * deals a fresh hand from the room's seed or replays a given wall and steps; wall and
 * wallStartingWith build such walls so chosen tiles sit at chosen positions.
 */
package com.Fendatia;

import com.PlayerInfoDLL.PlayerInfo;
import com.RoomDLL.RoomState;

import org.junit.jupiter.api.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RoomMJTest {

	static RoomMJ room(String roomInfo, String boardInfo) {
		RoomMJ room = new RoomMJ(1, RoomState.roomState.Waiting, roomInfo, null);
		StringBuilder result = new StringBuilder();
		// roomSetBoard must succeed, and its result text becomes the failure message if it does
		// not.
		assertTrue(room.roomSetBoard(boardInfo, result), result.toString());
		return room;
	}

	static RoomMJTable table(RoomMJ room) throws Exception {
		// roomMJTable is private to RoomMJ, so it is read through reflection to inspect dealt
		// hands and replayed state.
		Field field = RoomMJ.class.getDeclaredField("roomMJTable");
		field.setAccessible(true);
		return (RoomMJTable)field.get(room);
	}

	/** The wall that a seed deals, as its 136 tiles. */
	static String[] wall(int seed) {
		RoomMJTable table = new RoomMJTable(0, 0, 0, 1, 0);
		// A table given only a seed computes the wall that a room deals from that seed, which the
		// seed-based tests compare hands against.
		table.setSeed(seed);
		return table.computeRandTileWall().split(",");
	}

	/**
	 * Sorts the slice from index from up to but not including to, so it can be compared with a
	 * sorted hand.
	 */
	static List<Integer> sorted(String[] tiles, int from, int to) {
		List<Integer> list = new ArrayList<Integer>();
		for (String tile : Arrays.copyOfRange(tiles, from, to))
			list.add(Integer.parseInt(tile));
		list.sort(null);
		return list;
	}

	static List<Integer> cards(CardsHand hand) {
		// The cards are copied before sorting, so the sort never touches the list that getCards
		// returned.
		List<Integer> cards = new ArrayList<Integer>(hand.getCards());
		cards.sort(null);
		return cards;
	}

	/** One socket player, Alice, plays in a room with this board until the match ends. */
	static MJClient play(String roomInfo, String boardInfo, String seat, String mode) throws Exception {
		MJClient alice = new MJClient(room(roomInfo, boardInfo), "Alice", seat, mode);
		// join returns after 60 seconds even if the match has not ended, and any missing packets
		// then fail the assertions.
		alice.finish(60);
		return alice;
	}

	/** The folder under root that a record written today lies in. */
	static File today(String root) {
		// Records are filed under root by year, month and day, each a folder joined with the
		// platform separator.
		return new File(root + File.separator + new SimpleDateFormat("yyyy" + File.separator + "MM" + File.separator + "dd").format(new Date()));
	}

	/** The room's state once it has closed, or after five seconds. */
	static RoomState.roomState stateAfterClose(RoomMJ room) throws InterruptedException {
		// The room closes on its own thread, so this polls every 100 ms for at most 50 rounds,
		// about five seconds.
		for (int i = 0; i < 50 && room.getRoomState() != RoomState.roomState.Closed; i++)
			Thread.sleep(100);
		return room.getRoomState();
	}

	@Test
	void oneSocketPlayerAndThreeBotsPlayAHandToTheEnd() throws Exception {
		RoomMJ room = room("MJ,Host,1,0,1,0,0,0,1,0,1,0,42,100/20,1", "1,");
		MJClient alice = new MJClient(room, "Alice", "1", "play");
		alice.finish(60);
		String order = "";
		for (String packet : alice.packets)
			if (!packet.startsWith("25 ") && !packet.startsWith("26 "))
				order += packet.substring(0, 2) + " ";
		assertEquals("22 23 24 27 28 29 ", order);
		// The first field of the first 23 packet lists 65 tiles: the client's own 17 followed by
		// 48 hidden as 000.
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
		// getRoomInfo drops the game type, puts the room id and state before the host, and appends
		// ESWN.
		assertEquals(Arrays.asList("1", "Waiting", "Host", "2", "0", "3", "4", "5", "6", "1", "0", "1", "1", "9", "100/20", "2", "ESWN"),
				Arrays.asList(room.getRoomInfo().split(",")));
	}

	@Test
	void aRecordWithNoWallIsDealtFromTheSeed() throws Exception {
		// With unknown in place of the wall, the deal comes from the room's seed 9: the dealer is
		// 3, seat 2 holds wall tiles 0 to 16 and seat 3 holds tiles 17 to 32.
		RoomMJ room = room("MJ,host,1,1,1,0,0,0,1,0,1,0,9,100/20,1", "1,S,W,2,1,unknown");
		RoomMJTable table = table(room);
		assertEquals(3, table.getDealer());
		assertEquals(sorted(wall(9), 0, 17), cards(table.getHandTile(2)));
		assertEquals(sorted(wall(9), 17, 33), cards(table.getHandTile(3)));
	}

	@Test
	void aRecordReplaysItsStepsAndPassMarks() throws Exception {
		String[] wall = wall(5);
		// E discards wall[0] and S draws wall[65]; the bracket marks W's P and N's H answers as
		// timed out, which the table keeps as W unable to pong wall[0] and N having passed a win.
		String board = String.format("1,E,E,1,0,%s,2,E HD %s,S M %s [W P (TimeOut),N H (TimeOut)],3,1000,2000,3000",
				String.join(",", wall), wall[0], wall[65]);
		RoomMJTable table = table(room("MJ,host,1,1,1,0,0,0,1,0,1,0,,100/20,1", board));
		// East was dealt wall[0..16] and discarded wall[0], leaving wall[1..16]; south was dealt
		// wall[17..32] and then drew wall[65].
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
		// Placing the 17 tiles of WINNING first deals the dealer a winning hand, which the client
		// in win mode answers with a self-drawn win.
		List<String> wall = wallStartingWith("170 180 190 270 280 290 370 380 390 110 111 112 220 221 222 350 351".split(" "));
		MJClient alice = play("MJ,Host,1,1,1,0,0,0,1,0,1,0,,100/20,1", "1,E,E,1,0," + String.join(",", wall) + ",0,0", "1", "win");
		assertEquals(Arrays.asList("1", "Self_Drawn", "1"), Arrays.asList(alice.texts(27).get(0).split(",")).subList(0, 3));
		String record = alice.texts(28).get(0);
		// The record's first step is E SM and its result line names Alice as the winner.
		assertTrue(record.contains("\n* 1. E SM ") && record.contains("\n* Self_Drawn Alice wins\n"), record);
		boolean isSaved = false;
		for (File file : today("JudgementMJLog").listFiles())
			isSaved |= new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).equals(record);
		assertTrue(isSaved);
		assertEquals(1, alice.texts(29).size());
	}

	/** The room refuses the board with this message. */
	static void refused(String roomInfo, String boardInfo, String message) {
		StringBuilder result = new StringBuilder();
		assertFalse(new RoomMJ(1, RoomState.roomState.Waiting, roomInfo, null).roomSetBoard(boardInfo, result));
		assertEquals(message, result.toString());
	}

	/** The tiles given first, then the rest of seed 1's wall. */
	static List<String> wallStartingWith(String... tiles) {
		// The given tiles keep their order and are followed by the rest of seed 1's wall minus
		// those tiles, so the wall has 136 tiles only if the given tiles are distinct tiles of
		// that wall.
		List<String> wall = new ArrayList<String>(Arrays.asList(tiles));
		for (String tile : wall(1))
			if (!wall.contains(tile))
				wall.add(tile);
		return wall;
	}

	@Test
	void aWinOnADiscardLaysTheClaimedTripletOpen() throws Exception {
		// East is dealt indexes 0 to 16: 190, two triplets, three runs, 350 351 and 460 461. After
		// east discards 190, south's discard of 352, dealt at index 17, turns 350 351 into a
		// triplet and leaves 46x as the pair.
		List<String> wall = wallStartingWith("190 110 111 112 220 221 222 130 140 150 230 240 250 350 351 460 461 352".split(" "));
		MJClient alice = play("MJ,Host,1,1,1,0,0,0,1,0,1,0,,100/20,1", "1,E,E,1,0," + String.join(",", wall) + ",3,E HD 190,S M " + wall.get(65) + ",S HD 352,4,0,1,2,3", "1", "win");
		String[] result = alice.texts(27).get(0).split(",");
		// Fields 1 to 3 of the result read Win, 2 and 1.
		assertEquals(Arrays.asList("Win", "2", "1"), Arrays.asList(result).subList(1, 4));
		assertEquals("0", result[4].split(" ")[13]);
	}

	@Test
	void noKongIsOfferedOnceTheWallIsUsedUp() throws Exception {
		List<String> wall = wallStartingWith("190", "451", "452");
		wall.remove("450");
		wall.remove("453");
		wall.add(17, "450");
		// 190, 451 and 452 lead east's deal, 450 becomes south's first tile at index 17, and 453
		// sits at index 119, the draw after the replayed steps.
		wall.add(119, "453");
		String steps = "E HD 190,S M " + wall.get(65) + ",S HD 450,E P 450 451 452,E HD " + wall.get(3);
		for (int i = 66; i < 119; i++)
			steps += ",S M " + wall.get(i) + ",S HD " + wall.get(i);
		String times = "";
		// The times run from 0 to 112, 113 values, matching the count of 113 written before them.
		for (int i = 0; i <= 112; i++)
			times += "," + i;
		MJClient alice = play("MJ,Host,1,1,1,0,0,0,1,0,1,0,,100/20,1", "1,E,E,1,0," + String.join(",", wall) + ",112," + steps + ",E M 453,113" + times, "1", "play");
		// East's draw of 453 beside its open 45x triplet brings a D ask, not a kong offer, and the
		// hand ends in a draw.
		assertTrue(alice.texts(26).get(0).startsWith("D,1,"), alice.texts(26).get(0));
		assertTrue(alice.texts(27).get(0).startsWith("1,Draw,"));
	}

	@Test
	void aBoardIsDealtFromItsSeedOrRefused() throws Exception {
		String roomInfo = "MJ,Host,1,0,1,0,0,0,1,0,1,0,%d,100/20,1";
		List<Integer> dealt = cards(table(room(String.format(roomInfo, 42), "1,")).getHandTile(0));
		// The same seed deals seat 0 the same hand twice, and seed 43 deals a different one.
		assertEquals(dealt, cards(table(room(String.format(roomInfo, 42), "1,")).getHandTile(0)));
		assertNotEquals(dealt, cards(table(room(String.format(roomInfo, 43), "1,")).getHandTile(0)));
		// A 2 in the fourth room field is refused, and so is a replay board whose wall holds only
		// two tiles.
		refused("MJ,Host,1,2,1,0,0,0,1,0,1,0,42,100/20,1", "1,", "Local Server doesn't provide");
		refused("MJ,Host,1,1,1,0,0,0,1,0,1,0,42,100/20,1", "1,E,E,1,0,110,120", "Board Error! Incomplete board information");
	}

	@Test
	void playersAreSeatedUntilTheRoomIsFull() throws Exception {
		RoomMJ room = room("MJ,Host,1,0,1,0,0,0,1,0,1,0,42,100/20,2", "1,");
		StringBuilder result = new StringBuilder();
		assertTrue(room.addPlayer(new PlayerInfo(null, "Bob", "0"), "1", result));
		// Carl asks for Bob's seat 1 and is refused, and a refused player leaves the room Waiting.
		assertFalse(room.addPlayer(new PlayerInfo(null, "Carl", "0"), "1", result));
		assertEquals("You cannot enter the room, because someone choose the same seat as you.", result.toString());
		assertEquals(RoomState.roomState.Waiting, room.getRoomState());
		assertTrue(room.addPlayer(new PlayerInfo(null, "Dan", "0"), "0", result));
		// result still holds Carl's message, so it is cleared before Eve's attempt.
		result.setLength(0);
		// After Dan joins, Eve is refused with the room-entered message rather than the same-seat
		// one, though she asks for the same seat 0 as Dan.
		assertFalse(room.addPlayer(new PlayerInfo(null, "Eve", "0"), "0", result));
		assertEquals("You can not enter the room, because someone has entered the room.", result.toString());
		// with every seat a bot, the room plays without waiting for an answer and closes
		assertEquals(RoomState.roomState.Closed, stateAfterClose(room));
	}

	/** How many asks the client was sent for its own seat. */
	static long ownAsks(MJClient client, String seat) {
		// The second field of each 26 ask is the asked seat number, counted from 1.
		return client.texts(26).stream().filter(text -> text.split(",")[1].equals(seat)).count();
	}

	@Test
	void anIllegalDiscardTurnsTheSeatIntoABot() throws Exception {
		MJClient alice = play("MJ,Host,1,0,1,0,0,0,1,0,1,0,42,100/20,1", "1,", "1", "illegal");
		// In illegal mode the first discard is a tile the client does not hold; its seat is then
		// asked only once, and the record marks step 1 with IllegalAction.
		assertEquals(1, ownAsks(alice, "1"));
		assertTrue(alice.texts(28).get(0).matches("(?s).*\\* 1\\. E [HM]D \\d+ \\(IllegalAction,D \\d+\\)\n.*"));
	}

	@Test
	void aSilentPlayerGetsABotMoveFromTheTimer() throws Exception {
		MJClient alice = play("MJ,Host,1,0,1,0,1,0,1,0,0,0,42,100/20,1", "1,", "2", "silent");
		// In silent mode the client answers only its first own ask; the seat is asked twice, the
		// record notes TimeOut, and the match still ends with one 29 packet.
		assertEquals(2, ownAsks(alice, "2"));
		assertTrue(alice.texts(28).get(0).contains("TimeOut"));
		assertEquals(1, alice.texts(29).size());
	}

	@Test
	void fourWindsDiscardedInTheFirstRoundDrawTheHand() throws Exception {
		List<String> wall = new ArrayList<String>(Arrays.asList(wall(1)));
		// After the four 41x tiles are removed, they are inserted at 0, 17, 33 and 64, the first
		// index of east's, south's and west's deals and the last of north's.
		wall.removeAll(Arrays.asList("410", "411", "412", "413"));
		wall.add(0, "410");
		wall.add(17, "411");
		wall.add(33, "412");
		wall.add(64, "413");
		String steps = String.format("E HD 410,S M %s,S HD 411,W M %s,W HD 412,N M %s", wall.get(65), wall.get(66), wall.get(67));
		// The replay stops after N's draw, so the seventh step, N discarding 413, is played live
		// by the client at seat 4, and the hand is drawn after it.
		MJClient alice = play("MJ,Host,1,1,1,0,0,0,1,0,1,0,,100/20,1", "1,E,E,1,0," + String.join(",", wall) + ",6," + steps + ",7,0,1,2,3,4,5,6", "4", "play");
		assertTrue(alice.texts(27).get(0).startsWith("1,Draw,1,"));
		assertTrue(alice.texts(28).get(0).matches("(?s).*\\* 7\\. N HD 413[^\n]*\n\\* Draw Draw\n.*"));
	}

	@Test
	void aMatchPlaysItsHandsAndPassesTheDeal() throws Exception {
		// A 2 in the fifth room field makes the match play two hands, so there are two 27 results,
		// numbered 1 and 2.
		MJClient alice = play("MJ,Host,1,0,2,0,0,0,0,0,1,0,42,100/20,1", "1,", "1", "play");
		List<String> results = alice.texts(27);
		assertEquals(2, results.size());
		assertTrue(results.get(0).startsWith("1,") && results.get(1).startsWith("2,"));
		List<String> second = Arrays.asList(alice.texts(22).get(1).split(","));
		// The second 22 packet carries E and S at fields 8 and 9 and 43 at field 13, one past the
		// room's seed of 42.
		assertEquals(Arrays.asList("E", "S", "2", "0", "43"), Arrays.asList(second.get(8), second.get(9), second.get(11), second.get(12), second.get(13)));
		assertTrue(alice.packets.get(alice.packets.size() - 1).startsWith("29 "));
	}
}
