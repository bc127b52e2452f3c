/*
 * Tracks one player's mahjong hand as per-kind tile counts plus the list of actual tile ids. It
 * answers the game's questions about that hand: whether it wins, whether it may pong, kong or
 * chow, whether a claimed action fits the held tiles, which tile to discard, and how many points a
 * win scores. A tile id reads as suit (hundreds digit, 4 for honors), then rank (tens digit), then
 * a last digit that every kind comparison ignores. Cards, Cards_Mix and PublicCards change
 * together through setCards, addCard, takeCard and both moveCard methods, and the discard picker
 * assumes the counts and the list agree. splitMeld has to run on the winning hand before
 * getScoring, because the meld category lists that scoring reads are filled only there.
 */
package com.Fendatia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

public class CardsHand {
	/**
	 * Concealed tile counts indexed [suit-1][rank-1]: three number suits of nine ranks and an
	 * honor row of seven. Example: holding two copies of tile 350 makes Cards[2][4] equal 2.
	 */
	private int[][] Cards = { new int[9], new int[9], new int[9], new int[7] };
	/**
	 * The concealed tiles as full ids. The list is kept sorted, except right after addCard, which
	 * appends the new tile at the end.
	 */
	private List<Integer> Cards_Mix = new ArrayList<Integer>();

	/**
	 * Counts of exposed tiles in the same [suit-1][rank-1] layout; scoring tests these alongside
	 * Cards.
	 */
	private int[][] PublicCards = { new int[9], new int[9], new int[9], new int[7] };
	/**
	 * Every meld of the hand: exposed ones recorded by moveCard, then the concealed split appended
	 * by splitMeld.
	 */
	private List<Meld> Meld_total = new ArrayList<Meld>();
	/**
	 * These category lists are empty until splitMeld rebuilds them from Meld_total; getScoring
	 * reads them.
	 */
	private List<Meld> DarkKong = new ArrayList<Meld>();
	private List<Meld> Kong = new ArrayList<Meld>();
	private List<Meld> DarkTriplet = new ArrayList<Meld>();
	private List<Meld> Triplet = new ArrayList<Meld>();
	private List<Meld> DarkSequence = new ArrayList<Meld>();
	private List<Meld> Sequence = new ArrayList<Meld>();
	private List<Meld> Eyes = new ArrayList<Meld>();

	public CardsHand(ArrayList<Integer> cards) {
		setCards(cards);
	}

	public CardsHand() {
	}

	/**
	 * Tests the concealed counts for a win made of sets plus one pair. The single suit whose count
	 * is not a multiple of three has to give up a pair, and the rest of every suit has to split
	 * into triplets and sequences.
	 */
	public boolean isHu() {

		// flag marks that a suit with a remainder was already seen, so a second such suit fails at
		// once. When no suit has a remainder, eye_index stays 0 and the pair is sought in the
		// first suit.
		boolean flag = false;
		int eye_index = 0;
		for (int i = 0; i < 4; i++) {
			if (Sum(Cards[i]) % 3 != 0) {
				eye_index = i;
				if (flag)
					return false;
				flag = true;
			}
		}
		RoomMJ.DEBUG("check hu theorem one: pass");

		// Only the three number suits go through judgeHuType; honors cannot form sequences and are
		// checked separately below.
		for (int i = 0; i < 3; i++) {
			if (i == eye_index) {
				boolean findEyes = false;
				// Each rank holding two or more is tried as the pair on a fresh copy, because
				// judgeHuType consumes the array it gets. Example: ranks 1-4 holding 2,1,1,1;
				// taking the pair at rank 1 leaves 0,1,1,1, which clears as 2-3-4.
				for (int k = 0; k < Cards[i].length; k++) {
					if (Cards[i][k] >= 2) {
						int[] copy = Arrays.copyOf(Cards[i], Cards[i].length);
						copy[k] -= 2;
						if (judgeHuType(copy)) {
							findEyes = true;
							break;
						}
					}
				}
				if (!findEyes) {
					return false;
				}
			} else {
				int[] copy = Arrays.copyOf(Cards[i], Cards[i].length);
				if (!judgeHuType(copy)) {
					return false;
				}
			}
		}

		// With the pair in the honor row, each honor count has to be 0, 2 or 3, with at most one
		// 2; a 1 or a 4 fails. Otherwise every honor count has to be a multiple of three.
		if (eye_index == 3) {
			boolean find_eye = false;
			for (int i = 0; i < 7; i++) {
				if (Cards[3][i] == 2) {
					if (find_eye) {
						return false;
					}
					find_eye = true;
				} else if (Cards[3][i] == 1 || Cards[3][i] == 4) {
					return false;
				}
			}
		} else {
			for (int i = 0; i < 7; i++) {
				if (Cards[3][i] % 3 != 0) {
					return false;
				}
			}
		}

		RoomMJ.DEBUG("check hu theorem two: pass");
		return true;
	}

	public boolean isHu(int card) {
		// Adds the candidate tile to the counts alone and restores it after the test, so Cards_Mix
		// never sees the tile.
		Cards[getCardHead(card) - 1][getCardBody(card) - 1]++;
		boolean result = isHu();
		Cards[getCardHead(card) - 1][getCardBody(card) - 1]--;
		return result;
	}

	public boolean isDarkGong() {
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < (i != 3 ? 9 : 7); j++) {
				// Any concealed kind with four copies allows a concealed kong.
				if (Cards[i][j] >= 4) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isGong(int card) {
		// Counts the offered tile as already added: holding three copies gives 3 + 1 = 4.
		if ((Cards[getCardHead(card) - 1][getCardBody(card) - 1] + 1) >= 4) {
			return true;
		}
		return false;
	}

	public boolean isAddGong() {
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < (i != 3 ? 9 : 7); j++) {
				// A kind with three exposed copies and the fourth still in hand can be added to
				// that exposed triplet.
				if (PublicCards[i][j] == 3 && Cards[i][j] == 1) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isPong(int card) {
		// Holding two copies of the offered tile gives 2 + 1 = 3.
		if (Cards[getCardHead(card) - 1][getCardBody(card) - 1] + 1 >= 3) {
			return true;
		}
		return false;
	}

	public boolean isEat(int card) {
		if (getCardHead(card) == 4) {
			return false;
		}

		// amount holds the counts for ranks card-2 through card+2, with ranks off the board as 0,
		// plus one for the offered tile in the middle. Three nonzero entries in a row mean a
		// sequence exists. Example: offered 350 while holding 330 and 340 gives 1,1,1,0,0, so the
		// method returns true at the third entry.
		int[] amount = new int[5];
		for (int i = -2; i < 3; i++) {
			if (getCardBody(card) - 1 + i >= 0 && getCardBody(card) - 1 + i < Cards[getCardHead(card) - 1].length) {
				amount[i + 2] = Cards[getCardHead(card) - 1][getCardBody(card) - 1 + i];
			} else {
				amount[i + 2] = 0;
			}
		}
		amount[2]++;
		int flag = 0;
		for (int i = 0; i < amount.length; i++) {
			if (amount[i] > 0) {
				flag++;
				if (flag >= 3)
					return true;
			} else {
				flag = 0;
			}
		}
		return false;
	}

	public int getGongCount() {
		// Counts both exposed and concealed kong melds.
		return (int) Meld_total.stream()
				.filter(x -> x.getMeldType() == MeldType.Meld_Kong || x.getMeldType() == MeldType.Meld_DarkKong).count();
	}

	/**
	 * Returns true when the claimed action does not fit the hand. handTiles is a space-separated
	 * list of tile ids; an empty or non-numeric token makes parseInt throw NumberFormatException.
	 */
	public boolean isIllegalAction(String action, String handTiles, int throwTile) {
//		防止buff，將沒有牌變成有牌
		String[] handTilesStr = handTiles.split(" ");
		int[] tiles = new int[handTilesStr.length];
		for (int i = 0; i < handTilesStr.length; i++) {
			tiles[i] = Integer.parseInt(handTilesStr[i]);
		}
		for (int tile : tiles) {
			if (Cards[getCardHead(tile) - 1][getCardBody(tile) - 1] == 0) {
				return true;
			}
		}

		switch (action) {
		case "E":
			// Chow reads tiles[0] and tiles[1], so at least two hand tiles have to be listed.
			// Arrays.asList writes through to sortNum, so sorting the list sorts the array.
			// Example: discard 350 with 340 and 360 gives ranks 5,4,6, then 4,5,6; both
			// differences are -1, so the chow is legal.
			for (int tile : tiles) {
				if (getCardHead(throwTile) != getCardHead(tile)) {
					return true;
				}
			}

			Integer[] sortNum = { getCardBody(throwTile), getCardBody(tiles[0]), getCardBody(tiles[1]) };
			Collections.sort(Arrays.asList(sortNum));

			for (int i = 0; i < 3; i++) {
				RoomMJ.DEBUG(String.format("%d", sortNum[i]));
			}

			if ((sortNum[0] - sortNum[1]) == -1 && (sortNum[1] - sortNum[2]) == -1) {
				return false;
			}
			return true;
		case "P":
		case "G":
			// For pong and kong, every listed tile has to be the same kind as the discard.
			for (int tile : tiles) {
				if (getCardHead(throwTile) != getCardHead(tile) || getCardBody(throwTile) != getCardBody(tile)) {
					return true;
				}
			}
			break;
		case "UG":
			// An added kong needs three exposed copies of the first listed kind; the loop above
			// already confirmed that a copy is in hand.
			if (PublicCards[getCardHead(tiles[0]) - 1][getCardBody(tiles[0]) - 1] == 3) {
				break;
			}
			return true;
		case "HG":
		// HG and any unrecognised action are accepted.
		default:
			return false;
		}
		return false;
	}

	public void takeCard(int card) {
		// Removes one entry equal to the exact id, last digit included, while the count only uses
		// suit and rank.
		Cards[getCardHead(card) - 1][getCardBody(card) - 1]--;
		Cards_Mix.remove(Integer.valueOf(card));

		Collections.sort(Cards_Mix);
	}

	public void addCard(int card) {
		// Sorting before appending leaves the new tile last in Cards_Mix, which is where
		// getLastTile starts its scan.
		Collections.sort(Cards_Mix);

		Cards[getCardHead(card) - 1][getCardBody(card) - 1]++;
		Cards_Mix.add(card);
	}

	public void moveCard(int card) {
		// Promotes an exposed triplet of this kind to a kong. The first matching triplet meld is
		// swapped for a kong meld, and one tile moves from the concealed counts to the exposed
		// ones. get() throws NoSuchElementException when Meld_total holds no such triplet.
		Meld rm = Meld_total.stream().filter(x -> x.getMeldType() == MeldType.Meld_Triplet
				&& getCardHead(x.getMeldTile()) == getCardHead(card) && getCardBody(x.getMeldTile()) == getCardBody(card))
				.findFirst().get();
		Meld_total.remove(rm);
		Meld_total.add(new Meld(MeldType.Meld_Kong, card));

		int head = getCardHead(card);
		int body = getCardBody(card);

		Cards[head - 1][body - 1]--;
		PublicCards[head - 1][body - 1]++;

		Cards_Mix.remove(Integer.valueOf(card));
		Collections.sort(Cards_Mix);
	}

	public void moveCard(MeldType meldType, ArrayList<Integer> cards) {
		// Records one meld keyed by the first listed tile, then moves each listed tile from the
		// concealed counts to the exposed counts.
		Meld_total.add(new Meld(meldType, cards.get(0)));
		for (int i = 0; i < cards.size(); i++) {
			int head = getCardHead(cards.get(i));
			int body = getCardBody(cards.get(i));

			Cards[head - 1][body - 1]--;
			PublicCards[head - 1][body - 1]++;

			// cards.get(i) is an Integer, so this is remove(Object): it deletes that id, not the
			// element at that index.
			Cards_Mix.remove(cards.get(i));
		}
		Collections.sort(Cards_Mix);
	}

	public void setCards(ArrayList<Integer> cards) {
		// Adds to whatever the hand already holds; nothing is cleared first.
		for (int i = 0; i < cards.size(); i++) {
			Cards[getCardHead(cards.get(i)) - 1][getCardBody(cards.get(i)) - 1]++;
			Cards_Mix.add(cards.get(i));
		}

		Collections.sort(Cards_Mix);
	}

	public void addPublicCards(int new_card) {
		// Only the exposed count changes; no meld is recorded and Cards_Mix is untouched.
		PublicCards[getCardHead(new_card) - 1][getCardBody(new_card) - 1]++;
	}

//	帶入牌號為xxx, 回傳head為第一個元素
	public static int getCardHead(int card) {
		// Example: 253 / 100 = 2.
		return card / 100;
	}

//	帶入牌號為xxx, 回傳body為第二個元素
	public static int getCardBody(int card) {
		// Example: 253 / 10 = 25 and 25 % 10 = 5; the last digit plays no part.
		return (card / 10) % 10;
	}

//	取得玩家最後一張牌
	public int getLastTile(int[] cantThrowTiles) {
		// Scans from the end, so a freshly added tile is offered first. Returns 0 when every held
		// tile is excluded or the hand is empty.
		for (int i = Cards_Mix.size() - 1; i >= 0; i--) {
			boolean flag = true;
			for (int tileID : cantThrowTiles) {
				if (isEqualTile(Cards_Mix.get(i), tileID)) {
//				排除不能棄的牌
					flag = false;
					break;
				}
			}
			if (flag) {
				return Cards_Mix.get(i);
			}
		}

		return 0;
	}

//	取得暗槓訊息
	public String getDarkGongTilesStr() {
		// DarkKong is filled only by splitMeld, so before that the result is an empty string.
		// Otherwise the ids are joined after " + ".
		String darkGongTiles = "";
		for (Meld meld : DarkKong) {
			darkGongTiles += String.format("%d ", meld.getMeldTile());
		}
		if (!darkGongTiles.equals("")) {
			darkGongTiles = String.format(" + %s", RoomMJ.TrimEnd(darkGongTiles, ' '));
		}
		return darkGongTiles;
	}

//	隨機取得玩家牌號且不可等於某些牌號
	public int getRandomThrowTile(int[] cantThrowTiles) {
//		取得整數串列
		int[] Tiles = Cards_Mix.stream().mapToInt(i -> i).toArray();

		// Picks a random discard. Candidates start as the whole hand; tiles that already form a
		// triplet or sequence are struck off, then honor triplets, then every forbidden kind.
		String str_Tiles = "";
		for (int tile : Tiles) {
			str_Tiles += String.format(" %d", tile);
		}
		RoomMJ.DEBUG(str_Tiles);

//		挑選要棄的牌
		List<Integer> randomArray = new ArrayList<Integer>(Cards_Mix);
		// Runs the same greedy walk as judgeHuType on a copy of each number suit, but an unusable
		// rank is skipped rather than failing the walk. Each set taken out removes its ids from
		// randomArray. Example: ranks 1,2,3,5 held once each: 1-2-3 is removed, and only the
		// rank-5 tile stays a candidate.
		for (int i = 0; i < 3; i++) {
			if (Sum(Cards[i]) == 0)
				continue;
			int[] copy = Arrays.copyOf(Cards[i], Cards[i].length);
			int small_index = 0;
			for (int k = 0; k < copy.length; k++) {
				if (copy[k] > 0) {
					small_index = k;
					break;
				}
			}
			// small_index does not advance after a set is taken, so the same rank can start
			// another triplet or sequence.
			while (small_index < copy.length) {
				if (copy[small_index] == 0) {
					small_index++;
					continue;
				}
				if (copy[small_index] >= 3) {
					copy[small_index] -= 3;
					int tile = (i + 1) * 100 + (small_index + 1) * 10;
					for (int k = 0; k < 3; k++) {
						// findFirst().get() needs Cards_Mix to hold an id for every counted tile;
						// a mismatch throws NoSuchElementException.
						randomArray.remove(randomArray.stream().filter(x -> isEqualTile(x, tile)).findFirst().get());
					}
					continue;
				}

				boolean flag = true;
				for (int k = 0; k < 3; k++) {
					if (small_index + k >= copy.length) {
						flag = false;
						break;
					}
					if (copy[small_index + k] > 0) {
					} else {
						flag = false;
						break;
					}
				}

				if (flag) {
					for (int k = 0; k < 3; k++) {
						copy[small_index + k]--;
						int tile = (i + 1) * 100 + (small_index + k + 1) * 10;
						Integer rm = randomArray.stream().filter(x -> isEqualTile(x, tile)).findFirst().get();
						randomArray.remove(rm);
					}
				} else {
					small_index++;
					continue;
				}
			}
		}

//		排除字牌的刻子
		for (int i = 0; i < 7; i++) {
			// Only exactly three honors count as a set here; a pair or four copies stay
			// candidates.
			if (Cards[3][i] != 3)
				continue;

			int tile = 400 + (i + 1) * 10;
			for (int k = 0; k < 3; k++) {
				randomArray.remove(randomArray.stream().filter(x -> isEqualTile(x, tile)).findFirst().get());
			}
		}

//		去除所有不棄牌
		for (int tileID : cantThrowTiles) {
			// The matches are collected first, so removing them does not touch the list while it
			// is being streamed.
			List<Integer> temp = randomArray.stream().filter(x -> isEqualTile(x, tileID)).collect(Collectors.toList());
			for (int tempTile : temp) {
				randomArray.remove(Integer.valueOf(tempTile));
			}
		}

		Random rand = new Random();
//		沒有可棄的牌時，改從不是不棄牌的手牌挑，再沒有就從整手牌挑
		if (randomArray.isEmpty())
			randomArray = Cards_Mix.stream().filter(x -> Arrays.stream(cantThrowTiles).noneMatch(t -> isEqualTile(x, t))).collect(Collectors.toList());
		if (randomArray.isEmpty())
			randomArray = Cards_Mix;
		// If Cards_Mix is also empty, nextInt(0) throws IllegalArgumentException.
		return randomArray.get(rand.nextInt(randomArray.size()));
	}

	public static boolean isEqualTile(int tile1, int tile2) {
		// Two tiles are equal when suit and rank match, so 251 and 253 are the same kind.
		if (getCardHead(tile1) == getCardHead(tile2) && getCardBody(tile1) == getCardBody(tile2)) {
			return true;
		}
		return false;
	}

	public List<Integer> getTilesID(int tileID) {
		// Returns every held id of the kind, for example both 251 and 253 when asked for 250.
		final int head = getCardHead(tileID);
		final int body = getCardBody(tileID);
		return Cards_Mix.stream().filter(x -> head == getCardHead(x) && body == getCardBody(x))
				.collect(Collectors.toList());
	}

	/**
	 * Greedy test that a suit's counts split fully into triplets and sequences, consuming copy. At
	 * the lowest nonzero rank it takes a triplet when three or more remain, otherwise a sequence
	 * from that rank. A sequence that runs past the last rank or through an empty rank fails.
	 * Example: 2,2,2 at ranks 1-3 clears as two sequences, while 1,1 at ranks 8-9 runs off the
	 * end.
	 */
	private boolean judgeHuType(int[] copy) {
		int small_index = 0;
		for (int k = 0; k < copy.length; k++) {
			if (copy[k] > 0) {
				small_index = k;
				break;
			}
		}
		while (small_index < copy.length) {
			if (copy[small_index] >= 3) {
				copy[small_index] -= 3;
				continue;
			} else if (copy[small_index] == 0) {
				small_index++;
				continue;
			}

			for (int k = 0; k < 3; k++) {
				if (small_index + k >= copy.length) {
					return false;
				}
				copy[small_index + k]--;
				if (copy[small_index + k] < 0) {
					return false;
				}
			}
		}
		return true;
	}

	public List<Integer> getCards() {
		// Returns the live list, not a copy: caller changes alter the hand, and later sorting
		// reorders what the caller sees.
		return Cards_Mix;
	}

	/**
	 * Splits the winning hand into melds, using the same checks as isHu, and appends them to
	 * Meld_total. On failure it returns the log with a marker line and leaves Meld_total
	 * unchanged. With huType 1, a triplet containing huTile is labelled Triplet rather than
	 * DarkTriplet. Each successful call appends again, and getScoring reads the lists it leaves.
	 */
	public String splitMeld(int huType, int huTile) {
		boolean flag = false;
		int eye_index = 0;
		String log = "";

		RoomMJ.DEBUG("===split 1");
		for (int i = 0; i < 4; i++) {
			if (Sum(Cards[i]) % 3 != 0) {
				eye_index = i;
				if (flag) {
					log += "===split 1\n";
					return log;
				}

				flag = true;
			}
		}
		RoomMJ.DEBUG("===split 2");

		List<Meld> Meld_Split = new ArrayList<Meld>();
		List<Meld> Meld_Temp = new ArrayList<Meld>();
		for (int i = 0; i < 3; i++) {
			// Empty suits are skipped, because SplitMeldType returns an empty list both for a
			// failed split and for a suit with no tiles.
			if (i != eye_index && Sum(Cards[i]) != 0) {
				RoomMJ.DEBUG("===split 3");
				int[] copy = Arrays.copyOf(Cards[i], Cards[i].length);
				Meld_Temp = SplitMeldType(i + 1, copy, huType, huTile);

				if (Meld_Temp.size() == 0) {
					log += "===split 4\n";
					return log;
				}

				RoomMJ.DEBUG("===split 13");
				Meld_Split.addAll(Meld_Temp);
				Meld_Temp.clear();
			} else if (i == eye_index) {
				RoomMJ.DEBUG("===split 5");
				boolean findEyes = false;
				for (int k = 0; k < Cards[i].length; k++) {
					if (Cards[i][k] >= 2) {
						int[] copy = Arrays.copyOf(Cards[i], Cards[i].length);
						copy[k] -= 2;
						// A pair that uses up the whole suit leaves nothing to split.
						// SplitMeldType would return an empty list for that, which reads as
						// failure, so this case is accepted directly.
						if (Sum(copy) == 0) {
							findEyes = true;

							RoomMJ.DEBUG("===split 14");
							Meld_Split.add(new Meld(MeldType.Meld_Eyes, (i + 1) * 100 + (k + 1) * 10));
							break;
						} else {
							Meld_Temp = SplitMeldType(i + 1, copy, huType, huTile);
							if (Meld_Temp.size() != 0) {
								findEyes = true;

								RoomMJ.DEBUG("===split 15");
								Meld_Split.add(new Meld(MeldType.Meld_Eyes, (i + 1) * 100 + (k + 1) * 10));
								Meld_Split.addAll(Meld_Temp);
								Meld_Temp.clear();
								break;
							}
						}
					}
				}

				RoomMJ.DEBUG("===split 6");
				if (!findEyes) {
					log += "===split 7\n";
					return log;
				}
			}
		}

		// Meld_Temp is empty here whichever branch last set it, so it gathers only honor melds.
		if (eye_index == 3) {
			RoomMJ.DEBUG("===split 8");
			boolean find_eye = false;
			for (int i = 0; i < 7; i++) {
				if (Cards[3][i] == 2) {
					if (find_eye) {
						log += "===split 9\n";
						return log;
					}

					RoomMJ.DEBUG("===split 10");
					Meld_Temp.add(new Meld(MeldType.Meld_Eyes, 400 + (i + 1) * 10));
					find_eye = true;
				} else if (Cards[3][i] == 1 || Cards[3][i] == 4) {
					log += "===split 11\n";
					return log;
				} else if (Cards[3][i] == 3) {
					Meld_Temp.add(new Meld(huType == 1 && isEqualTile(huTile, 400 + (i + 1) * 10) ? MeldType.Meld_Triplet : MeldType.Meld_DarkTriplet, 400 + (i + 1) * 10));
				}
			}
		} else {
			for (int i = 0; i < 7; i++) {
				if (Cards[3][i] % 3 != 0) {
					log += "===split 12\n";
					return log;
				}

				if (Cards[3][i] != 0) {
					Meld_Temp.add(new Meld(huType == 1 && isEqualTile(huTile, 400 + (i + 1) * 10) ? MeldType.Meld_Triplet : MeldType.Meld_DarkTriplet, 400 + (i + 1) * 10));
				}
			}
		}

		Meld_Split.addAll(Meld_Temp);
		Meld_total.addAll(Meld_Split);

		log += String.format(" |== Split Tiles %d\n", Meld_total.size());

		// The category lists are rebuilt from the whole of Meld_total, exposed melds included.
		DarkKong = Meld_total.stream().filter(x -> x.getMeldType() == MeldType.Meld_DarkKong)
				.collect(Collectors.toList());
		Kong = Meld_total.stream().filter(x -> x.getMeldType() == MeldType.Meld_Kong).collect(Collectors.toList());
		DarkTriplet = Meld_total.stream().filter(x -> x.getMeldType() == MeldType.Meld_DarkTriplet)
				.collect(Collectors.toList());
		Triplet = Meld_total.stream().filter(x -> x.getMeldType() == MeldType.Meld_Triplet)
				.collect(Collectors.toList());
		DarkSequence = Meld_total.stream().filter(x -> x.getMeldType() == MeldType.Meld_DarkSequence)
				.collect(Collectors.toList());
		Sequence = Meld_total.stream().filter(x -> x.getMeldType() == MeldType.Meld_Sequence)
				.collect(Collectors.toList());
		Eyes = Meld_total.stream().filter(x -> x.getMeldType() == MeldType.Meld_Eyes).collect(Collectors.toList());

		// Only nonempty categories are logged, each as a count line followed by a line of meld
		// ids.
		if (DarkKong.size() != 0) {
			log += String.format(" |== DarkKong %d\n", DarkKong.size());

			for (Meld item : DarkKong) {
				log += String.format(" | %d", item.getMeldTile());
			}
			log += "\n";
		}

		if (Kong.size() != 0) {
			log += String.format(" |== Kong %d\n", Kong.size());

			for (Meld item : Kong) {
				log += String.format(" | %d", item.getMeldTile());
			}
			log += "\n";
		}

		if (DarkTriplet.size() != 0) {
			log += String.format(" |== DarkTriplet %d\n", DarkTriplet.size());

			for (Meld item : DarkTriplet) {
				log += String.format(" | %d", item.getMeldTile());
			}
			log += "\n";
		}

		if (Triplet.size() != 0) {
			log += String.format(" |== Triplet %d\n", Triplet.size());

			for (Meld item : Triplet) {
				log += String.format(" | %d", item.getMeldTile());
			}
			log += "\n";
		}

		if (DarkSequence.size() != 0) {
			log += String.format(" |== DarkSequence %d\n", DarkSequence.size());

			for (Meld item : DarkSequence) {
				log += String.format(" | %d", item.getMeldTile());
			}
			log += "\n";
		}

		if (Sequence.size() != 0) {
			log += String.format(" |== Sequence %d\n", Sequence.size());

			for (Meld item : Sequence) {
				log += String.format(" | %d", item.getMeldTile());
			}
			log += "\n";
		}

		if (Eyes.size() != 0) {
			log += String.format(" |== Eyes %d\n", Eyes.size());

			for (Meld item : Eyes) {
				log += String.format(" | %d", item.getMeldTile());
			}
			log += "\n";
		}
		RoomMJ.DEBUG(log);

		return log;
	}

	/**
	 * Same greedy walk as judgeHuType, but each set is recorded as a meld keyed by its lowest
	 * tile, suit*100 + rank*10. Sequences are always DarkSequence, and any failure clears the list
	 * and returns it empty. Example: suit 2 holding one tile each at ranks 4-6 yields one
	 * DarkSequence keyed 240.
	 */
	private List<Meld> SplitMeldType(int tileHead, int[] copy, int huType, int huTile) {
		List<Meld> splitMeld = new ArrayList<Meld>();
		int small_index = 0;
		for (int k = 0; k < copy.length; k++) {
			if (copy[k] > 0) {
				small_index = k;
				break;
			}
		}
		while (small_index < copy.length) {
			if (copy[small_index] >= 3) {
				copy[small_index] -= 3;
				if (huType == 1 && getCardHead(huTile) == tileHead && getCardBody(huTile) == small_index + 1) {
					splitMeld.add(new Meld(MeldType.Meld_Triplet, tileHead * 100 + (small_index + 1) * 10));
				} else {
					splitMeld.add(new Meld(MeldType.Meld_DarkTriplet, tileHead * 100 + (small_index + 1) * 10));
				}
				continue;
			} else if (copy[small_index] == 0) {
				small_index++;
				continue;
			}

			for (int k = 0; k < 3; k++) {
				if (small_index + k >= copy.length) {
					splitMeld.clear();
					return splitMeld;
				}
				copy[small_index + k]--;
				if (copy[small_index + k] < 0) {
					splitMeld.clear();
					return splitMeld;
				}
			}
			splitMeld.add(new Meld(MeldType.Meld_DarkSequence, tileHead * 100 + (small_index + 1) * 10));
		}
		return splitMeld;
	}

	public int[] getScoring(int doorWind, int wind, int boomWind, int dealerWind, int dealerContinue, int huType,
			int huTile, boolean isEnd, boolean isFirstRoundSM, boolean isFirstRoundHU, boolean isGongMo,
			boolean isOneTile) {
		// Returns 43 point slots; each slot belongs to one pattern labelled by the comment above
		// its test, and 0 means not scored. The tests read the concealed and exposed counts plus
		// the category lists set by splitMeld, and huType 0 scores as self-drawn. Several tests
		// cancel or replace earlier slots, so their order matters.
		int[] Score = new int[43];
		boolean isConform = true;

//		莊
		if (wind == dealerWind || boomWind == dealerWind) {
			Score[0] = 1;
		}

//		連
		if (wind == dealerWind) {
			// Example: dealerContinue 2 gives 4 points.
			Score[1] = dealerContinue * 2;
		}

//		門清
		if (Sequence.size() == 0 && Triplet.size() == 0 && Kong.size() == 0) {
			// Only Sequence, Triplet and Kong count as exposed here; a Triplet that splitMeld
			// labelled for huType 1 also clears this slot.
			Score[2] = 1;
		}

//		自摸
		if (huType == 0) {
			Score[3] = 1;
		}

//		門清自摸
		if (Score[2] != 0 && Score[3] != 0) {
			// When both hold, they are replaced by the single 3-point slot 23.
			Score[2] = 0;
			Score[3] = 0;
			Score[23] = 3;
		}

//		海底撈月
		if (huType == 0 && isEnd) {
			Score[4] = 1;
		}

//		槓摸花
		if (huType == 0 && isGongMo) {
			Score[5] = 1;
		}

//		門風
		if (Cards[3][doorWind - 1] >= 3 || PublicCards[3][doorWind - 1] >= 3) {
			// doorWind is a 1-based index into the honor row.
			Score[9] = 1;
		}

//		斷么
		isConform = true;
		// Fails on any rank 1 or 9 in the number suits, concealed or exposed, and on any honor at
		// all.
		for (int i = 0; i < 3; i++) {
			if (Cards[i][0] != 0 || Cards[i][8] != 0 || PublicCards[i][0] != 0 || PublicCards[i][8] != 0) {
				isConform = false;
				break;
			}
		}
		if (isConform && (Sum(Cards[3]) != 0 || Sum(PublicCards[3]) != 0)) {
			isConform = false;
		}
		if (isConform) {
			Score[10] = 1;
		}

//		大三元
		if ((Cards[3][4] >= 3 || PublicCards[3][4] >= 3) && (Cards[3][5] >= 3 || PublicCards[3][5] >= 3)
				&& (Cards[3][6] >= 3 || PublicCards[3][6] >= 3)) {
			// Honor ranks 5-7 sit at indices 4-6. Concealed and exposed counts are tested
			// separately, never added together.
			Score[31] = 8;
		}

//		小三元
		if (Score[31] == 0 && (Cards[3][4] >= 2 || PublicCards[3][4] >= 2) && (Cards[3][5] >= 2 || PublicCards[3][5] >= 2)
				&& (Cards[3][6] >= 2 || PublicCards[3][6] >= 2)) {
			// Only checked when slot 31 is empty, so the two never score together.
			Score[24] = 4;
		}

//		三元牌
		if ((Score[31] == 0 && Score[24] == 0)) {
			// Slot 6 counts dragon triplets, 0 to 3, only when neither larger dragon pattern
			// scored.
			Score[6] = 0;

			if (Cards[3][4] >= 3 || PublicCards[3][4] >= 3) {
				Score[6]++;
			}
			if (Cards[3][5] >= 3 || PublicCards[3][5] >= 3) {
				Score[6]++;
			}
			if (Cards[3][6] >= 3 || PublicCards[3][6] >= 3) {
				Score[6]++;
			}
		}

//		大四喜
		if ((Cards[3][0] >= 3 || PublicCards[3][0] >= 3) && (Cards[3][1] >= 3 || PublicCards[3][1] >= 3)
				&& (Cards[3][2] >= 3 || PublicCards[3][2] >= 3) && (Cards[3][3] >= 3 || PublicCards[3][3] >= 3)) {
			// Winds are honor ranks 1-4, indices 0-3; slot 32 is only checked when this one is
			// empty.
			Score[38] = 16;
		}

//		小四喜
		if (Score[38] == 0 && (Cards[3][0] >= 2 || PublicCards[3][0] >= 2) && (Cards[3][1] >= 2 || PublicCards[3][1] >= 2)
				&& (Cards[3][2] >= 2 || PublicCards[3][2] >= 2) && (Cards[3][3] >= 2 || PublicCards[3][3] >= 2)) {
			Score[32] = 8;
		}


//		混一色
		if ( Sum(Cards[3]) + Sum(PublicCards[3]) != 0
				&& (Sum(Cards[0]) + Sum(PublicCards[0]) != 0 && Sum(Cards[1]) + Sum(PublicCards[1]) + Sum(Cards[2])
						+ Sum(PublicCards[2]) == 0
						|| Sum(Cards[1]) + Sum(PublicCards[1]) != 0 && Sum(Cards[0]) + Sum(PublicCards[0]) + Sum(Cards[2])
								+ Sum(PublicCards[2]) == 0
						|| Sum(Cards[2]) + Sum(PublicCards[2]) != 0 && Sum(Cards[1]) + Sum(PublicCards[1])
								+ Sum(Cards[0]) + Sum(PublicCards[0]) == 0)) {
			// Needs honors plus tiles from exactly one number suit, concealed and exposed counted
			// together.
			Score[25] = 4;
		}

//		清一色
		if (Sum(Cards[0]) + Sum(PublicCards[0]) >= 17 || Sum(Cards[1]) + Sum(PublicCards[1]) >= 17
				|| Sum(Cards[2]) + Sum(PublicCards[2]) >= 17) {
			// Fires when any number suit, concealed plus exposed, totals 17 or more tiles; slot 34
			// applies the same total to honors.
			Score[33] = 8;
		}

//		字一色
		if (Sum(Cards[3]) + Sum(PublicCards[3]) >= 17) {
			Score[34] = 8;
		}

//		五暗刻
		if (DarkTriplet.size() + DarkKong.size() == 5) {
			// Concealed triplets and kongs are counted together; of five, four and three, only the
			// highest scores.
			Score[35] = 8;
		}

//		四暗刻
		if (Score[35] == 0 && DarkTriplet.size() + DarkKong.size() == 4) {
			Score[30] = 6;
		}

//		三暗刻
		if (Score[35] == 0 && Score[30] == 0 && DarkTriplet.size() + DarkKong.size() == 3) {
			Score[13] = 2;
		}

//		碰碰胡
		if (Triplet.size() + DarkTriplet.size() + Kong.size() + DarkKong.size() == 5) {
			// Five sets that are all triplets or kongs, exposed or concealed.
			Score[26] = 4;
		}

		if (Triplet.size() + Kong.size() + Sequence.size() == 5 && huType == 1 && isOneTile) {
			// Five sets from the exposed Triplet, Kong and Sequence lists, with huType 1 and
			// isOneTile set.
			Score[16] = 4;
		}

		if (huType == 1 && !isOneTile && Sequence.size() + DarkSequence.size() == 5) {
			// Five sequences of either kind, with huType 1 and isOneTile clear.
			Score[17] = 2;
		}

//		四槓
		if (Kong.size() + DarkKong.size() == 4) {
			Score[29] = 6;
		}

//		天胡
		if (wind == dealerWind && huType == 0 && isFirstRoundSM) {
			Score[40] = 16;
		}

//		地胡
		if (wind != dealerWind && huType == 0 && isFirstRoundSM) {
			Score[41] = 16;
		}

//		人胡
		if (huType == 1 && isFirstRoundHU) {
			Score[42] = 16;
		}

//		二順
		int Count = 0;
		// Counts (suit, start rank) pairs with two or more concealed sequences. Start ranks stop
		// at 7, since a sequence keyed 8 would pass rank 9. Example: two sequences keyed 120 give
		// Count 1, which scores slot 11. The test uses slot 2 as left after the
		// concealed-self-draw step.
		if (Score[2] != 0 && DarkSequence.size() > 1) {
			for (int i = 1; i < 4; i++) {
				for (int j = 1; j <= 7; j++) {
					final int head = i;
					final int body = j;
					if (DarkSequence.stream()
							.filter(x -> getCardHead(x.getMeldTile()) == head && getCardBody(x.getMeldTile()) == body)
							.count() >= 2) {
						Count++;
					}
				}
			}
		}

		if (Count == 1) {
			Score[11] = 1;
		} else if (Count == 2) {
			Score[21] = 2;
		}

		List<Meld> temp = new ArrayList<Meld>();

//		全帶么
		isConform = false;
		// temp keeps the filtered melds whether or not this test passes, and the next three tests
		// reuse it. A meld qualifies if it is an honor meld or its key rank is 1; a triplet or
		// pair also qualifies at 9, and a sequence at 7, since 7-8-9 is keyed by 7. Six qualifying
		// melds means five sets plus the pair.
		if ((temp = Meld_total.stream().filter(
				x -> (getCardHead(x.getMeldTile()) < 4 && (getCardBody(x.getMeldTile()) == 1 || getCardBody(x.getMeldTile()) == (x.getMeldType() != MeldType.Meld_Sequence && x.getMeldType() != MeldType.Meld_DarkSequence ? 9 : 7)))
						|| getCardHead(x.getMeldTile()) == 4).collect(Collectors.toList())).size() == 6) {
			isConform = true;
		}
		if (isConform) {
			Score[18] = 2;
		}
		
//		純全帶么
		isConform = false;
		// All six qualifying melds are in number suits; slot 18 stays set as well.
		if ((temp.stream().filter(
				x -> getCardHead(x.getMeldTile()) < 4).count()) == 6) {
			isConform = true;
		}
		if (isConform) {
			Score[27] = 4;
		}
		
//		混么九
		isConform = false;
		if ((temp.stream().filter(
				x -> x.getMeldType() == MeldType.Meld_DarkTriplet || x.getMeldType() == MeldType.Meld_Triplet || x.getMeldType() == MeldType.Meld_Eyes).count()) == 6) {
			isConform = true;
		}
		
		if (isConform) {
			// Slot 28 takes the place of the all-triplets slot 26.
			Score[26] = 0;
			Score[28] = 4;
		}
		
//		清老頭
		isConform = false;
		// Same as above but with honors excluded; it also takes the place of slot 26.
		if ((temp.stream().filter(
				x -> (x.getMeldType() == MeldType.Meld_DarkTriplet || x.getMeldType() == MeldType.Meld_Triplet || x.getMeldType() == MeldType.Meld_Eyes) && getCardHead(x.getMeldTile()) < 4).count()) == 6) {
			isConform = true;
		}
		if (isConform) {
			Score[26] = 0;
			Score[37] = 4;
		}
		
//		三色同順
		for (int i = 1; i <= 7; i++) {
			Count = 0;
			for (int j = 1; j < 4; j++) {
				final int head = j;
				final int body = i;
				if (DarkSequence.stream()
						.filter(x -> getCardHead(x.getMeldTile()) == head && getCardBody(x.getMeldTile()) == body)
						.count() != 0L
						|| Sequence.stream()
						.filter(x -> getCardHead(x.getMeldTile()) == head && getCardBody(x.getMeldTile()) == body)
						.count() != 0L) {
					Count++;
				}
			}
			
			if (Count == 3) {
				Score[19] = 2;
				if (Score[2] != 0) {
					Score[19] = 4;
				}
				break;
			}
		}
		
//		一條龍
		for (int i = 0; i < 3; i++) {
			// A suit passes when every rank 1-9 appears at least once, concealed or exposed; the
			// sum test only skips suits with fewer than nine tiles.
			isConform = true;
			if (Sum(Cards[i])+Sum(PublicCards[i]) >= 9) {
				for (int j = 0; j < 9; j++) {
					if (Cards[i][j] != 0 || PublicCards[i][j] != 0) {
					} else {
						isConform = false;
						break;
					}
				}
			} else {
				isConform = false;
			}
			if (isConform) {
				Score[20] = 2;
				if (Score[2] != 0) {
					Score[20] = 4;
				}
				break;
			}
		}
		
//		三色同刻
		for (int i = 0; i < 9; i++) {
			// Counts the number suits holding three or more of rank i+1, concealed or exposed.
			Count = 0;
			for (int j = 0; j < 3; j++) {
				if (Cards[j][i] >= 3 || PublicCards[j][i] >= 3) {
					Count++;
				}
			}
			
			if (Count == 3) {
				Score[22] = 2;
				break;
			}
		}
		
		return Score;
	}

	public String showHandTile() {
		// Debug text: the total tile count, the held ids, then each suit with its ranks repeated
		// once per tile, exposed rows before concealed. Example: two exposed 330s print as "3:33".
		String log = "";
		log += String.format("==========:%d\n", (Sum(PublicCards[0]) + Sum(PublicCards[1]) + Sum(PublicCards[2])
				+ Sum(PublicCards[3]) + Sum(Cards[0]) + Sum(Cards[1]) + Sum(Cards[2]) + Sum(Cards[3])));

		log += "CardsMix:\n";
		final int[] Tiles = Cards_Mix.stream().mapToInt(i -> i).toArray();

		String str_Tiles = "";
		for (int tile : Tiles) {
			str_Tiles += String.format(" %d", tile);
		}
		log += str_Tiles + "\n";

		log += "PublicCards:\n";
		for (int i = 0; i < 4; i++) {
			log += (String.format("%d:", i + 1));
			for (int j = 0; j < (i != 3 ? 9 : 7); j++) {
				for (int k = 0; k < PublicCards[i][j]; k++) {
					log += (String.format("%d", j + 1));
				}
			}
			log += "\n";
		}

		log += "HandCards:\n";

		for (int i = 0; i < 4; i++) {
			log += (String.format("%d:", i + 1));
			for (int j = 0; j < (i != 3 ? 9 : 7); j++) {
				for (int k = 0; k < Cards[i][j]; k++) {
					log += (String.format("%d", j + 1));
				}
			}
			log += "\n";
		}

		return log;
	}

	public int Sum(ArrayList<Integer> intList) {
		// A null or empty input sums to 0; the int[] overload below keeps the same rule and is the
		// one used on the count rows.
		if (intList == null || intList.size() == 0) {
			return 0;
		}
		int sum = 0;
		for (int n : intList) {
			sum += n;
		}
		return sum;
	}

	public int Sum(int[] ints) {
		if (ints == null || ints.length == 0) {
			return 0;
		}
		int sum = 0;
		for (int n : ints) {
			sum += n;
		}
		return sum;
	}
}
