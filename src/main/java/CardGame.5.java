/**
 * Picks cards from a player's hand and records cards moved onto the table. Each card is a byte: 0
 * is empty, and from 1 up the suit index is (card-1)/13 and the rank index is (card-1)%13; values
 * above 52 always count as playable. Every method first compares a static gate value with an entry
 * of SplashCanvas.keys, and on a mismatch it returns null or does nothing. selectCards and
 * selectCardsForDepth work out how many cards a request needs, filter the hand through
 * getPlayableCards or getCardsBySuit, and then fill the answer in ordered passes. addCardsToPile
 * moves played cards from the player's tables to the shared tallies and writes them into the
 * player's buffer at positions kept in offsets.
 */
public final class CardGame {

	public static final short KEY = 187;

	public static final byte EMPTY_CARD  		= 0;

	/**
	 * Index into offsets of the newest group. Only addCardsToPile advances it, and only for
	 * currentSeat.
	 */
	static byte groupIndex;
	static byte trumpSuit;
	static byte currentSeat;
	/**
	 * Indexed by turn%2. A card whose rank number ((card-1)%13)+1 equals this entry counts as
	 * playable and is left out of suit lists.
	 */
	static byte[] jokerTiles;

	/**
	 * Group i fills buffer positions from offsets[i-1] up to, but not including, offsets[i].
	 */
	static byte[] offsets;
	static byte[] bonus;
	static byte[] lockedCounts;

	static byte[] bidValues;
	public static int animCount = 0;
	public static int KEY_2 = 17962;
	static byte turn;
	/**
	 * The selection methods read each Pile's outputBuffer and forPairs. The first column of
	 * forPairs holds start positions of runs in outputBuffer, and each run ends where the next one
	 * starts.
	 */
	Pile[] players = new Pile[4];

	static byte[] scratch;
	static byte[] hiddenCounts;

	/**
	 * addCardCount fills openCounts, hiddenCounts, bidValues, lockedCounts and bonus for suit
	 * index 0 to 4 in that order, each indexed by rank index.
	 */
	static byte[] openCounts;
	int cursor0 = 0;

	public static int gate0 = 64062;
	public static int gate1 = 329;
	public static int gate6 = 37469;

	public static int gate3 = 44039;

	/**
	 * Returns the outputBuffer slice from forPairs[0][0] up to forPairs[1][0]. If that slice is
	 * empty, it falls back to the first byte that encodeHand writes into a 33-byte array.
	 */
	public byte[] getMovableRun(int player) {
		if (gate3 != SplashCanvas.keys[3]) {
			return null;
		}

		byte[] retVal = new byte[0];
		for (int cnt = players[player].forPairs[0][0] ; 
				cnt < players[player].forPairs[1][0]; 
				cnt++) {
			retVal = appendByte(retVal, players[player].outputBuffer[cnt]);
		}
		if (retVal.length == 0) {
			byte[] ref = new byte[33];
			encodeHand(ref, player);
			retVal = appendByte(retVal, ref[0]);
		}
		return retVal;
	}

	/**
	 * Keeps every card above 52. Among cards 1 to 52 it keeps those with the joker rank for this
	 * turn's parity or with suit number ((card-1)/13)+1 equal to trumpSuit. For example, card 27
	 * has rank number 1 and suit number 3, so it is kept when trumpSuit is 3.
	 */
	public byte[] getPlayableCards(int player) {
		if (gate0 != SplashCanvas.keys[0]) {
			return null;
		}

		byte[] retVal = new byte[0];
		for (int cnt = 0; cnt < players[player].outputBuffer.length; cnt++) {
			if ((players[player].outputBuffer[cnt] > 52) 
					|| (players[player].outputBuffer[cnt] > 0 && 
					(((players[player].outputBuffer[cnt] - 1) % 13) + 1 == jokerTiles[(turn) % 2] || 
					((players[player].outputBuffer[cnt] - 1) / 13) + 1 == trumpSuit))) {
				retVal = appendByte(retVal, players[player].outputBuffer[cnt]);
			}
		}
		return retVal;
	}

	/**
	 * color is offset by two, so color 2 selects cards 1 to 13 and color 4 selects cards 27 to 39.
	 * Joker-rank cards and cards above 52 are excluded.
	 */
	public byte[] getCardsBySuit(int player, int color) {
		if (KEY_2 != SplashCanvas.keys[2]) {
			return null;
		}

		byte[] retVal = new byte[0];
		for(int cnt = 0; cnt < players[player].outputBuffer.length; cnt++) {
			if(players[player].outputBuffer[cnt] < 53 && players[player].outputBuffer[cnt] > 0 && 
					((players[player].outputBuffer[cnt] - 1) % 13) + 1 != jokerTiles[(turn) % 2] && 
					(players[player].outputBuffer[cnt] - 1) / 13 == color - 2) {
				retVal = appendByte(retVal, players[player].outputBuffer[cnt]);
			}
		}
		return retVal;
	}

	public byte[] selectCards(int[] types, int player, boolean reverse) {    	
		
		if (gate1 != SplashCanvas.keys[1]) {
			return null;
		}

		// types[0] counts single cards and each later entry counts pairs. For example, types {1,2}
		// needs 1 + 2*2 = 5 cards.
		int tipNeeded = types[0];
		for(int cnt = 1; cnt < types.length; cnt++) {
			tipNeeded += types[cnt] * 2;
		}

		byte suit = getPoints(player);

		byte[] crds = getPlayableCards(player);
		int[] ivec = new int[crds.length];
		for(int cnt = 0; cnt < ivec.length; cnt++) {
			ivec[cnt] = crds[cnt];
		}

		// Cards are chosen here only when getPoints reports more than the need; otherwise the
		// choice goes to hintCards with depth 0.
		if (suit > tipNeeded) {
			int[] groups = splitIntoGroups(ivec, true);
			int nPairs = 0;
			int nPairs2 = 0;
			for(int pairs = 1; pairs < types.length; pairs++) {
				nPairs += types[pairs];
			}
			for(int pairs = 1; pairs < groups.length; pairs++) {
				nPairs2 += groups[pairs];
			}
			// When splitIntoGroups reports no more pairs than the request asks for, every pair is
			// taken first and the rest is filled with singles.
			if (nPairs2 <= nPairs) {
				byte[] ret = new byte[0];
				int taken = 0;
				
				// every pair is taken first
				for (int n = 1; n < crds.length; n++) {
					// Equal cards must sit next to each other for this test to work. Zeroing both
					// halves stops a third copy from pairing with them again.
					if (crds[n] == crds[n-1]) {
						ret = appendByte(ret, crds[n]);
						ret = appendByte(ret, crds[n]);
						crds[n] = 0;
						crds[n-1] = 0;
						taken += 2;
					}
				}
				
				// With reverse, rank indices 8 and 11 are taken first and then 3. Zeroed slots
				// give (0-1)%13 = -1 in Java, so they never match. The next pass skips those three
				// ranks, and the last pass takes whatever nonzero card remains.
				if (reverse) {
					for (int n = 0; n < crds.length && taken < tipNeeded; n++) {
						if (((crds[n] - 1) % 13) == 8 || ((crds[n] - 1) % 13) == 11) {
							ret = appendByte(ret, crds[n]);
							crds[n] = 0;
							taken++;
						}
					}
					for (int n = 0; n < crds.length && taken < tipNeeded; n++) {
						if (((crds[n] - 1) % 13) == 3) {
							ret = appendByte(ret, crds[n]);
							crds[n] = 0;
							taken++;
						}
					}
				}
				
				for (int n = 0; n < crds.length && taken < tipNeeded; n++) {
					if (((crds[n] - 1) % 13) != 8 && ((crds[n] - 1) % 13) != 11 && ((crds[n] - 1) % 13) != 3 
							&& crds[n] > 0) {
						ret = appendByte(ret, crds[n]);
						crds[n] = 0;
						taken++;
					}
				}
				
				for (int n = 0; n < crds.length && taken < tipNeeded; n++) {
					if (crds[n] > 0) {
						ret = appendByte(ret, crds[n]);
						crds[n] = 0;
						taken++;
					}
				}
				
				return ret;
			}
			// Scans runs from the last one backward for one that starts with a trump card, holds
			// at least nPairs*2 cards and has the rank class that reverse asks for, then copies
			// its first nPairs*2 cards. Setting n to 0 ends the scan after the first match.
			byte[] ret = new byte[0];
			for (int n = players[player].forPairs.length - 1; n > 0; n--) {
				byte t = players[player].outputBuffer[players[player].forPairs[n-1][0]];
				if (isTrumpCard(t) 
						&& ((players[player].forPairs[n][0] - players[player].forPairs[n-1][0]) >= nPairs * 2) 
						&& ((((t - 1) % 13) != 3 && ((t - 1) % 13) != 8 && ((t - 1) % 13) != 11 && !reverse) 
								|| (reverse && (((t - 1) % 13) == 3 || ((t - 1) % 13) == 8 || ((t - 1) % 13) == 11)))) {
					for (int c = players[player].forPairs[n-1][0]; c < players[player].forPairs[n-1][0] + nPairs * 2; c++) {
						ret = appendByte(ret, players[player].outputBuffer[c]);
					}
					n = 0;
				}
			}
			// The second scan drops the rank-class condition.
			if (ret.length ==  0) {
				for (int n = players[player].forPairs.length - 1; n > 0; n--) {
					if (isTrumpCard(players[player].outputBuffer[players[player].forPairs[n-1][0]]) 
							&& ((players[player].forPairs[n][0] - players[player].forPairs[n-1][0]) >= nPairs * 2)) {
						for (int c = players[player].forPairs[n-1][0]; c < players[player].forPairs[n-1][0] + nPairs * 2; c++) {
							ret = appendByte(ret, players[player].outputBuffer[c]);
						}
						n = 0;
					}
				}
			}
			
			if (ret.length < tipNeeded) {
				// Every copy of a chosen value is cleared from crds, so later passes cannot pick
				// it again.
				for (int m = 0; m < ret.length; m++) {
					for (int n = 0; n < crds.length; n++) {
						if (ret[m] == crds[n]) {
							crds[n] = 0;
						}
					}
				}
				// nPairsRet counts cards, so it is halved when compared with nPairs.
				int nPairsRet = ret.length;
				
				for (int n = 1; n < crds.length && nPairsRet/2 < nPairs; n++) {
					if (crds[n] == crds[n-1] && 
							((((crds[n] - 1) % 13) != 3 && ((crds[n] - 1) % 13) != 8 && ((crds[n] - 1) % 13) != 11 && !reverse) 
									|| (reverse && (((crds[n] - 1) % 13) == 3 || ((crds[n] - 1) % 13) == 8 || ((crds[n] - 1) % 13) == 11)))) {
						ret = appendByte(ret, crds[n]);
						ret = appendByte(ret, crds[n]);
						crds[n] = 0;
						crds[n-1] = 0;
						nPairsRet += 2;
					}
				}
				
				for (int n = 1; n < crds.length && nPairsRet/2 < nPairs; n++) {
					if (crds[n] == crds[n-1]) {
						ret = appendByte(ret, crds[n]);
						ret = appendByte(ret, crds[n]);
						crds[n] = 0;
						crds[n-1] = 0;
						nPairsRet += 2;
					}
				}
				
				// When two neighbours are equal, n jumps ahead so that no pair member is taken as
				// a single in this pass.
				for (int n = 1; n < crds.length && nPairsRet < tipNeeded; n++) {
					if (crds[n] == crds[n-1]) {
						n++;
					} else if (crds[n] > 0 && 
							((((crds[n] - 1) % 13) != 3 && ((crds[n] - 1) % 13) != 8 
							&& ((crds[n] - 1) % 13) != 11 && !reverse) 
									|| (reverse && (((crds[n] - 1) % 13) == 3 
									|| ((crds[n] - 1) % 13) == 8 || ((crds[n] - 1) % 13) == 11)))) {
						ret = appendByte(ret, crds[n]);
						crds[n] = 0;
						nPairsRet++;
					}
				}
				// Starts at index 0, so it also reaches the first card, which the pass above never
				// examines.
				for (int n = 0; n < crds.length && nPairsRet < tipNeeded; n++) {
					if (crds[n] > 0 && 
							(((((crds[n] - 1) % 13) != 3 && ((crds[n] - 1) % 13) != 8 
							&& ((crds[n] - 1) % 13) != 11 && !reverse) 
									|| (reverse && (((crds[n] - 1) % 13) == 3 
									|| ((crds[n] - 1) % 13) == 8 || ((crds[n] - 1) % 13) == 11))))) {
						ret = appendByte(ret, crds[n]);
						crds[n] = 0;
						nPairsRet++;
					}
				}
				// The last two passes ignore rank class and fill up to tipNeeded with any
				// remaining cards.
				for (int n = 1; n < crds.length && nPairsRet < tipNeeded; n++) {
					if (crds[n] == crds[n-1]) {
						n++;
					} else if (crds[n] > 0) {
						ret = appendByte(ret, crds[n]);
						crds[n] = 0;
						nPairsRet++;
					}
				}
				for (int n = 0; n < crds.length && nPairsRet < tipNeeded; n++) {
					if (crds[n] > 0) {
						ret = appendByte(ret, crds[n]);
						crds[n] = 0;
						nPairsRet++;
					}
				}
				return ret;
			}
			return ret;
		}
		return hintCards(player, tipNeeded, 0, reverse);
	}
	
	/**
	 * Mirrors selectCards but limited to one suit. depth is passed to getCardsBySuit, so depth 2
	 * means cards 1 to 13; runs are checked with isOffSuitRank(t, depth - 1), and the fallback
	 * gets depth - 1.
	 */
	public byte[] selectCardsForDepth(int[] types, int player, int depth, boolean reverse) {

		if (gate6 != SplashCanvas.keys[6]) {
			return null;
		}

		// nr de group + nrPerechi * 2
		int hint = types[0];
		for(int cnt = 1; cnt < types.length; cnt++) {
			hint += types[cnt] * 2;
    	}

		byte suit = getSuitCount(player, depth);

		byte[] crds = getCardsBySuit(player, depth);
		int[] ivec = new int[crds.length];
		for(int cnt = 0; cnt < ivec.length; cnt++) {
			ivec[cnt] = crds[cnt];
		}

		if (suit > hint) {
			int[] groups = splitIntoGroups(ivec, false);
			int nPairs = 0;
			int nPairs2 = 0;
			for(int cnt = 1; cnt < types.length; cnt++) {
				nPairs += types[cnt];
			}
			for(int cnt = 1; cnt < groups.length; cnt++) {
				nPairs2 += groups[cnt];
			}
			if (nPairs2 <= nPairs) {
				byte[] ret = new byte[0];
				int taken = 0;
				
				// every pair is taken first
				for (int n = 1; n < crds.length; n++) {
					if (crds[n] == crds[n-1]) {
						ret = appendByte(ret, crds[n]);
						ret = appendByte(ret, crds[n]);
						crds[n] = 0;
						crds[n-1] = 0;
						taken += 2;
					}
				}
				
				if (reverse) {
					for (int n = 0; n < crds.length && taken < hint; n++) {
						if (((crds[n] - 1) % 13) == 8 || ((crds[n] - 1) % 13) == 11) {
							ret = appendByte(ret, crds[n]);
							crds[n] = 0;
							taken++;
						}
					}
					for (int n = 0; n < crds.length && taken < hint; n++) {
						if (((crds[n] - 1) % 13) == 3) {
							ret = appendByte(ret, crds[n]);
							crds[n] = 0;
							taken++;
						}
					}
				}
				
				for (int n = 0; n < crds.length && taken < hint; n++) {
					if (((crds[n] - 1) % 13) != 8 && ((crds[n] - 1) % 13) != 11 && ((crds[n] - 1) % 13) != 3 
							&& crds[n] > 0) {
						ret = appendByte(ret, crds[n]);
						crds[n] = 0;
						taken++;
					}
				}
				
				for (int n = 0; n < crds.length && taken < hint; n++) {
					if (crds[n] > 0) {
						ret = appendByte(ret, crds[n]);
						crds[n] = 0;
						taken++;
					}
				}
				
				return ret;
			}
			byte[] ret = new byte[0];
			for (int n = players[player].forPairs.length - 1; n > 0; n--) {
				byte t = players[player].outputBuffer[players[player].forPairs[n-1][0]];
				if (isOffSuitRank(t, depth - 1) 
						&& ((players[player].forPairs[n][0] - players[player].forPairs[n-1][0]) >= nPairs * 2) 
						&& ((((t - 1) % 13) != 3 && ((t - 1) % 13) != 8 && ((t - 1) % 13) != 11 && !reverse) 
								|| (reverse && (((t - 1) % 13) == 3 || ((t - 1) % 13) == 8 || ((t - 1) % 13) == 11)))) {
					for (int c = players[player].forPairs[n-1][0]; c < players[player].forPairs[n-1][0] + nPairs * 2; c++) {
						ret = appendByte(ret, players[player].outputBuffer[c]);
					}
					n = 0;
				}
			}
			if (ret.length ==  0) {
				for (int n = players[player].forPairs.length - 1; n > 0; n--) {
					if (isOffSuitRank(players[player].outputBuffer[players[player].forPairs[n-1][0]], 
							depth - 1) 
							&& ((players[player].forPairs[n][0] - players[player].forPairs[n-1][0]) >= nPairs * 2)) {
						for (int c = players[player].forPairs[n-1][0]; c < players[player].forPairs[n-1][0] + nPairs * 2; c++) {
							ret = appendByte(ret, players[player].outputBuffer[c]);
						}
						n = 0;
					}
				}
			}
			
			if (ret.length < hint) {
				for (int m = 0; m < ret.length; m++) {
					for (int n = 0; n < crds.length; n++) {
						if (ret[m] == crds[n]) {
							crds[n] = 0;
						}
					}
				}
				int nPairsRet = ret.length;
				
				for (int n = 1; n < crds.length && nPairsRet/2 < nPairs; n++) {
					// The crds[n] > 0 check stops two cleared slots from counting as a pair.
					if (crds[n] > 0 && crds[n] == crds[n-1] && 
							((((crds[n] - 1) % 13) != 3 && ((crds[n] - 1) % 13) != 8 && ((crds[n] - 1) % 13) != 11 && !reverse) 
									|| (reverse && (((crds[n] - 1) % 13) == 3 || ((crds[n] - 1) % 13) == 8 || ((crds[n] - 1) % 13) == 11)))) {
						ret = appendByte(ret, crds[n]);
						ret = appendByte(ret, crds[n]);
						crds[n] = 0;
						crds[n-1] = 0;
						nPairsRet += 2;
					}
				}
				
				for (int n = 1; n < crds.length && nPairsRet/2 < nPairs; n++) {
					if (crds[n] > 0 && crds[n] == crds[n-1]) {
						ret = appendByte(ret, crds[n]);
						ret = appendByte(ret, crds[n]);
						crds[n] = 0;
						crds[n-1] = 0;
						nPairsRet += 2;
					}
				}
				
				// A card is taken as a single only if neither neighbour equals it. Starting at
				// index 0 also covers the first card.
				for (int n = 0; n < crds.length && nPairsRet < hint; n++) {
					if ((n + 1 >= crds.length || crds[n] != crds[n+1])
							&& ((n - 1 < 0) || crds[n] != crds[n-1]) && crds[n] > 0 && 
							((((crds[n] - 1) % 13) != 3 && ((crds[n] - 1) % 13) != 8 
							&& ((crds[n] - 1) % 13) != 11 && !reverse) 
									|| (reverse && (((crds[n] - 1) % 13) == 3 
									|| ((crds[n] - 1) % 13) == 8 || ((crds[n] - 1) % 13) == 11)))) {
						ret = appendByte(ret, crds[n]);
						crds[n] = 0;
						nPairsRet++;
					}
				}
				for (int n = 1; n < crds.length && nPairsRet < hint; n++) {
					if (crds[n] == crds[n-1]) {
						n++;
					} else if (crds[n] > 0) {
						ret = appendByte(ret, crds[n]);
						crds[n] = 0;
						nPairsRet++;
					}
				}
				for (int n = 0; n < crds.length && nPairsRet < hint; n++) {
					if (crds[n] > 0) {
						ret = appendByte(ret, crds[n]);
						crds[n] = 0;
						nPairsRet++;
					}
				}
				return ret;
			}
			return ret;
		}
		return hintCards(player, hint, depth - 1, reverse);
	}

	/**
	 * Each card leaves the player's suit table and is added to the shared tally. For currentSeat a
	 * new group opens: with offsets[0]=0 and 3 cards, offsets[1] becomes 3 and buffer[0..2]
	 * receive them. Other players reuse the current group's range, so cards must hold at least
	 * that many entries.
	 */
	public void addCardsToPile(byte[] cards, int player) {
		if (gate1 != SplashCanvas.keys[1]) {
			return;
		}

		for(int cnt = 0; cnt < cards.length; cnt++) {
			removeCardCount(cards[cnt], player);
			addCardCount(cards[cnt]);
		}
		if (player == currentSeat) {
			groupIndex++;

			offsets[groupIndex] = (byte) (cards.length + offsets[groupIndex - 1]);
		}
		for(int n = offsets[groupIndex - 1]; n < offsets[groupIndex]; n++) {
			players[player].buffer[n] = cards[n - offsets[groupIndex - 1]];
		}
	}
	public void removeCardCount(int card, int player) {
		if (gate0 != SplashCanvas.keys[0]) {
			return;
		}

		// card must be at least 1, because 0 gives suit index 0 with rank index -1. Values from 66
		// up reach the default case and change nothing.
		int type = (card - 1) % 13;

		switch((card - 1) / 13) {
			case 0:
				players[player].intTable[type]--;
				break;
			case 1:
				players[player].newTable[type]--;
				break;
			case 2:
				players[player].hashTable[type]--;
				break;
			case 3:
				players[player].byteTable[type]--;
				break;
			case 4:
				players[player].charTable[type]--;
				break;
			default:
				break;
		}
	}

	public void addCardCount(int card) {
		if (gate6 != SplashCanvas.keys[6]) {
			return;
		}

		// Same decoding as removeCardCount, but it updates the shared tallies instead of the
		// player's tables.
		int cnt = (card - 1) % 13;

		switch((card - 1) / 13) {
		    case 0:
		    	openCounts[cnt]++;
		    	break;
		    case 1:
		    	hiddenCounts[cnt]++;
		    	break;
		    case 2:
		    	bidValues[cnt]++;
		    	break;
		    case 3:
		    	lockedCounts[cnt]++;
		    	break;
		    case 4:
		    	bonus[cnt]++;
		    	break;
		    default:
		        break;
		}
	}

}
