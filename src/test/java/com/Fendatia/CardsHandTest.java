/*
 * Unit tests of CardsHand: whether a hand wins with or without one more tile, which discards it
 * can claim as a pong, chow or kong, whether a claim action is legal, which tiles a bot may
 * discard, and the score array getScoring fills. Each hand is built from tile codes through the
 * hand helper, which wraps the codes in a new ArrayList. The scoring tests call splitMeld with the
 * win type and winning tile before getScoring, and pass that same type and tile again.
 */
package com.Fendatia;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CardsHandTest {

	static ArrayList<Integer> tiles(Integer... tiles) {
		// Arrays.asList returns a fixed-size view, so it is copied into an ArrayList that accepts
		// add and remove.
		return new ArrayList<Integer>(Arrays.asList(tiles));
	}

	static CardsHand hand(Integer... tiles) {
		return new CardsHand(tiles(tiles));
	}

	/** Three 7-8-9 runs, two triplets and a pair. */
	static final Integer[] WINNING = { 170, 180, 190, 270, 280, 290, 370, 380, 390, 110, 111, 112, 220, 221, 222, 350, 351 };

	/** The winning hand split as a self-drawn win on 351. */
	static int[] selfDrawnScore(int wind) {
		CardsHand hand = hand(WINNING);
		// Win type 0 on 351, the last tile of WINNING; getScoring below is passed the same 0 and
		// 351 as its sixth and seventh arguments.
		hand.splitMeld(0, 351);
		return hand.getScoring(wind, wind, 0, 1, 0, 0, 351, false, true, true, false, false);
	}

	@Test
	void aFirstRoundSelfDrawnWinScoresTheDealersAndTheOthersPatterns() {
		// Seat wind 1 puts 16 at index 40 and 0 at index 41, and wind 2 does the reverse, so these
		// two indexes tell the dealer's self-drawn pattern apart from the other players'.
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
		// The first nine tiles form the three sets the test name refers to, and 310 is passed to
		// getRandomThrowTile as the tile that cannot be thrown, which leaves the seven tiles in
		// free.
		CardsHand hand = hand(110, 120, 130, 250, 251, 252, 410, 411, 412, 310, 330, 350, 370, 390, 440, 460, 290);
		List<Integer> free = Arrays.asList(330, 350, 370, 390, 440, 460, 290);
		// The choice is random, so 200 draws make a discard from outside free very likely to show
		// up.
		for (int i = 0; i < 200; i++) {
			int tile = hand.getRandomThrowTile(new int[] { 310, 0 });
			assertTrue(free.contains(tile), "discarded " + tile);
		}
	}

	@Test
	void aWinOnADiscardScoresItsPatterns() {
		CardsHand hand = hand(450, 451, 452, 110, 111, 112, 130, 140, 150, 160, 170, 180, 190, 191, 410, 411);
		// The 45x triplet is laid down as an open meld, and 192 is then added to make the
		// seventeenth tile for a win of type 1 on that tile.
		hand.moveCard(MeldType.Meld_Triplet, tiles(450, 451, 452));
		hand.addCard(192);
		hand.splitMeld(1, 192);
		int[] score = hand.getScoring(2, 2, 1, 1, 0, 1, 192, false, false, false, false, false);
		// getScoring returns 43 entries, and every entry other than 0, 6 and 25 must be zero, so
		// any extra pattern fails the assertion.
		int[] expected = new int[43];
		expected[0] = 1;
		expected[6] = 1;
		expected[25] = 4;
		assertArrayEquals(expected, score);
	}

	/** The hand's score once split as a win of this type on this tile, by the dealer. */
	static int[] score(int huType, int huTile, Integer... tiles) {
		CardsHand hand = hand(tiles);
		hand.splitMeld(huType, huTile);
		// A win of type 1 passes 2 as the third argument and any other type passes 0; both seat
		// arguments are 1, the dealer.
		return hand.getScoring(1, 1, huType == 1 ? 2 : 0, 1, 0, huType, huTile, false, false, false, false, false);
	}

	@Test
	void tripletsHeldInHandAreConcealedSets() {
		// honour triplets beside an honour pair: five concealed triplets, all triplets
		int[] honours = score(0, 461, 110, 111, 112, 220, 221, 222, 330, 331, 332, 410, 411, 412, 420, 421, 422, 460, 461);
		assertEquals(8, honours[35]);
		assertEquals(4, honours[26]);
		// an honour triplet held through a win on a discard keeps the hand concealed
		assertEquals(1, score(1, 330, 110, 120, 130, 140, 150, 160, 210, 220, 230, 310, 320, 330, 450, 451, 452, 190, 191)[2]);
		// terminal triplets and a terminal pair
		assertEquals(4, score(0, 391, 110, 111, 112, 190, 191, 192, 210, 211, 212, 290, 291, 292, 310, 311, 312, 390, 391)[37]);
	}

	@Test
	void aHandWinsOnlyWhenItSplitsIntoSetsAndOnePair() {
		assertTrue(hand(WINNING).isHu());
		assertTrue(hand(110, 120, 130, 140, 150, 160, 210, 220, 230, 310, 320, 330, 440, 441, 442, 460, 461).isHu());
		// Here 470 replaces 461, which leaves the 46x pair without its partner.
		assertFalse(hand(110, 120, 130, 140, 150, 160, 210, 220, 230, 310, 320, 330, 440, 441, 442, 460, 470).isHu());
		// Here 340 replaces 330, which breaks the run 310-320-330.
		assertFalse(hand(110, 120, 130, 140, 150, 160, 210, 220, 230, 310, 320, 340, 440, 441, 442, 460, 461).isHu());
		// Here 350 and a lone 460 leave the hand with two single tiles and no pair.
		assertFalse(hand(110, 120, 130, 140, 150, 160, 210, 220, 230, 310, 320, 330, 350, 440, 441, 442, 460).isHu());
		// The first 16 tiles of WINNING lack the 351 that pairs with 350, so only isHu(351) wins,
		// while 360 and no extra tile do not.
		CardsHand waiting = hand(Arrays.copyOf(WINNING, 16));
		assertTrue(waiting.isHu(351));
		assertFalse(waiting.isHu(360));
		assertFalse(waiting.isHu());
	}

	@Test
	void aDiscardIsClaimedByPongChowOrKong() {
		CardsHand hand = hand(110, 111, 112, 130, 140, 220, 221, 222, 223);
		// Three 11x tiles are held, so a fourth can be ponged or konged; only one 13x is held, so
		// 130 can be neither.
		assertTrue(hand.isPong(113));
		assertFalse(hand.isPong(130));
		assertTrue(hand.isGong(113));
		assertFalse(hand.isGong(130));
		// 120 fits between the held 110 and 130, while 170 has no held neighbour.
		assertTrue(hand.isEat(120));
		assertFalse(hand.isEat(170));
		assertFalse(hand.isEat(410));
		// The four concealed 22x tiles make a concealed kong possible; once three of them are laid
		// as a triplet, only the lone 223 is left to add to that triplet.
		assertTrue(hand.isDarkGong());
		assertFalse(hand.isAddGong());
		hand.moveCard(MeldType.Meld_Triplet, tiles(220, 221, 222));
		assertFalse(hand.isDarkGong());
		assertTrue(hand.isAddGong());
	}

	@Test
	void aClaimOfTilesNotHeldOrNotMatchingIsIllegal() {
		CardsHand hand = hand(110, 130, 150, 151, 220, 221, 222, 223);
		hand.moveCard(MeldType.Meld_Triplet, tiles(220, 221, 222));
		// A chow of 110 and 130 is legal on 120 but not on 150, and the 110 140 chow is illegal
		// because 140 is not held.
		assertFalse(hand.isIllegalAction("E", "110 130", 120));
		assertTrue(hand.isIllegalAction("E", "110 130", 150));
		assertTrue(hand.isIllegalAction("E", "110 140", 120));
		assertFalse(hand.isIllegalAction("P", "150 151", 152));
		// Only two 15x tiles are held, and this claim names 150 twice for a kong.
		assertTrue(hand.isIllegalAction("G", "150 151 150", 160));
		// 223 can be added to the open 22x triplet, but no open triplet matches 110.
		assertFalse(hand.isIllegalAction("UG", "223", 0));
		assertTrue(hand.isIllegalAction("UG", "110", 0));
	}
}
