/*
 * Checks the view of a board that RoomMJDefaultBoard gives seat 0: its own 17 dealt tiles, 000 for
 * the other 48 of the first 65, and south's draw and kong tiles turned to 000 while E's discard
 * stays as given.
 */
package com.Fendatia;

import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;

class RoomMJModeTest {

	@Test
	void aSeatSeesOnlyItsOwnTilesAndDraws() {
		String[] wall = RoomMJTest.wall(1);
		RoomMJMode board = new RoomMJDefaultBoard();
		board.setInitialTileWall(String.join(",", wall));
		String tiles = String.join(" ", Arrays.copyOf(wall, 17));
		for (int i = 17; i < 65; i++)
			tiles += " 000";
		assertEquals(tiles + ",3,E HD 110,S M 000,S HG 000 000 000 000,4,1,2,3,4",
				board.getPlayerInitialInformationOfBoard("E HD 110,S M 351,S HG 120 121 122 123,", "1,2,3,4,", 0, 0));
	}
}
