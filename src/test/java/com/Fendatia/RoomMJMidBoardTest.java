/*
 * Checks that RoomMJMidBoard parses a board record: each step's trailing bracketed or
 * parenthesised message is split into its own list, and the steps and times come back as
 * comma-terminated strings.
 */
package com.Fendatia;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class RoomMJMidBoardTest {

	@Test
	void aStepsMessageInBracketsOrParenthesesIsSplitOff() {
		RoomMJMidBoard board = new RoomMJMidBoard();
		String wall = String.join(",", RoomMJTest.wall(1));
		// The four leading fields and the wall are followed by a count of 3 with three steps, then
		// a count of 2 with two times; the third step has no message, so its entry is empty.
		assertEquals("Success", board.setInitialInformation("S,W,2,1," + wall + ",3,E HD 112 [S P],S M 351 (TimeOut),S HD 351,2,100,200"));
		assertEquals("E HD 112,S M 351,S HD 351,", board.getInitialStepList());
		assertEquals("[S P]", board.getInitialAddMessageList()[0]);
		assertEquals("(TimeOut)", board.getInitialAddMessageList()[1]);
		assertEquals("", board.getInitialAddMessageList()[2]);
		assertEquals("100,200,", board.getInitialTimeList());
	}
}
