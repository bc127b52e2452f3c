package com.Fendatia;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RoomMJJudgementTest {

	static ArrayList<Integer> tiles(Integer... tiles) {
		return new ArrayList<Integer>(Arrays.asList(tiles));
	}

	@Test
	void fourKongsLaidDownDrawTheHand() {
		RoomMJJudgement judgement = new RoomMJJudgement("0,0,0");
		CardsHand east = CardsHandTest.hand(110, 111, 112, 113, 220, 221, 222, 223);
		CardsHand south = CardsHandTest.hand(330, 331, 332, 333);
		CardsHand west = CardsHandTest.hand(440, 441, 442, 443);
		CardsHand north = CardsHandTest.hand(150);
		east.moveCard(MeldType.Meld_Kong, tiles(110, 111, 112, 113));
		east.moveCard(MeldType.Meld_DarkKong, tiles(220, 221, 222, 223));
		south.moveCard(MeldType.Meld_Triplet, tiles(330, 331, 332));
		south.moveCard(333);
		assertFalse(judgement.checkFourGongDraw(east, south, west, north));
		west.moveCard(MeldType.Meld_Kong, tiles(440, 441, 442, 443));
		assertTrue(judgement.checkFourGongDraw(east, south, west, north));
	}
}
