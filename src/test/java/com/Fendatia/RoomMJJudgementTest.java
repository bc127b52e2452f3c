/*
 * Tests RoomMJJudgement's early ends and timer: four kongs laid down across the seats, four
 * matching winds discarded in the first round, and the message, time and ply count that
 * checkTimeOut returns under three settings strings.
 */
package com.Fendatia;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RoomMJJudgementTest {

	@Test
	void fourKongsLaidDownDrawTheHand() {
		RoomMJJudgement judgement = new RoomMJJudgement("0,0,0");
		CardsHand east = CardsHandTest.hand(110, 111, 112, 113, 220, 221, 222, 223);
		CardsHand south = CardsHandTest.hand(330, 331, 332, 333);
		CardsHand west = CardsHandTest.hand(440, 441, 442, 443);
		CardsHand north = CardsHandTest.hand(150);
		east.moveCard(MeldType.Meld_Kong, CardsHandTest.tiles(110, 111, 112, 113));
		east.moveCard(MeldType.Meld_DarkKong, CardsHandTest.tiles(220, 221, 222, 223));
		south.moveCard(MeldType.Meld_Triplet, CardsHandTest.tiles(330, 331, 332));
		south.moveCard(333);
		// East's open and concealed kongs and south's triplet with its fourth tile added make
		// three, which is not enough to end the hand.
		assertFalse(judgement.checkFourGongDraw(east, south, west, north));
		west.moveCard(MeldType.Meld_Kong, CardsHandTest.tiles(440, 441, 442, 443));
		// West's kong is the fourth, so the hand is drawn.
		assertTrue(judgement.checkFourGongDraw(east, south, west, north));
	}

	@Test
	void aPlayerTimesOutPastItsLimitAndAGroupOfPliesRestartsItsTime() {
		// With settings 0,0,0 the time and count come back unchanged and no message is returned.
		assertArrayEquals(new Object[] { "", 999999L, 3 }, new RoomMJJudgement("0,0,0").checkTimeOut(999999, 3, 1));
		// With settings 0,1,0 a time of 1500 is past the limit, so the call returns TimeOut,2 and
		// resets the time and count to zero.
		assertArrayEquals(new Object[] { "TimeOut,2", 0L, 0 }, new RoomMJJudgement("0,1,0").checkTimeOut(1500, 0, 1));
		RoomMJJudgement group = new RoomMJJudgement("10,0,2");
		// With settings 10,0,2 the first call keeps 3000 and raises the count from 0 to 1; the
		// second, at count 1, reaches the group of 2 and returns a fresh 10000 with the count back
		// at 0.
		assertArrayEquals(new Object[] { "", 3000L, 1 }, group.checkTimeOut(3000, 0, 0));
		assertArrayEquals(new Object[] { "", 10000L, 0 }, group.checkTimeOut(6000, 1, 0));
	}

	@Test
	void fourPlayersDiscardingOneWindInTheFirstRoundDrawTheHand() {
		RoomMJJudgement judgement = new RoomMJJudgement("0,0,0");
		String[] steps = { "E HD 410", "S M 000", "S HD 411", "W M 000", "W HD 412", "N M 000", "N HD 413" };
		assertTrue(judgement.checkFourWindDraw(true, steps));
		// The same discards outside the first round do not end the hand.
		assertFalse(judgement.checkFourWindDraw(false, steps));
		steps[6] = "N HD 420";
		assertFalse(judgement.checkFourWindDraw(true, steps));
		// Four matching 45x tiles are discarded here, yet the check fails, so four equal tiles
		// alone are not enough.
		assertFalse(judgement.checkFourWindDraw(true, new String[] { "E HD 450", "S M 000", "S HD 451", "W M 000", "W HD 452", "N M 000", "N HD 453" }));
	}
}
