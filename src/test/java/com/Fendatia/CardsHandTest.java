package com.Fendatia;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CardsHandTest {

	static CardsHand hand(Integer... tiles) {
		return new CardsHand(new ArrayList<Integer>(Arrays.asList(tiles)));
	}

	/** Three 7-8-9 runs, two triplets and a pair, split as a self-drawn win on 351. */
	static int[] selfDrawnScore(int wind) {
		CardsHand hand = hand(170, 180, 190, 270, 280, 290, 370, 380, 390, 110, 111, 112, 220, 221, 222, 350, 351);
		hand.splitMeld(0, 351);
		return hand.getScoring(wind, wind, 0, 1, 0, 0, 351, false, true, true, false, false);
	}

	@Test
	void aFirstRoundSelfDrawnWinScoresTheDealersAndTheOthersPatterns() {
		int[] dealer = selfDrawnScore(1);
		assertEquals(16, dealer[40]);
		assertEquals(0, dealer[41]);
		assertNotEquals(0, dealer[19]);
		int[] other = selfDrawnScore(2);
		assertEquals(0, other[40]);
		assertEquals(16, other[41]);
	}

	@Test
	void aBotNeverDiscardsFromASetNorACantThrowTile() {
		CardsHand hand = hand(110, 120, 130, 250, 251, 252, 410, 411, 412, 310, 330, 350, 370, 390, 440, 460, 290);
		List<Integer> free = Arrays.asList(330, 350, 370, 390, 440, 460, 290);
		for (int i = 0; i < 200; i++) {
			int tile = hand.getRandomThrowTile(new int[] { 310, 0 });
			assertTrue(free.contains(tile), "discarded " + tile);
		}
	}
}
