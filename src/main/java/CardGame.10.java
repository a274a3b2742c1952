/**
 * Chooses which cards a seat gives up and keeps the round state that choice depends on. A seat's
 * hand is stored in its CipherState as four 13-entry count tables, one per suit: intTable,
 * newTable, hashTable and byteTable are suits 1 to 4, and each entry holds how many copies of a
 * rank the seat has. The code tests those counts for 1 (a single) and 2 (a pair). suggestPicks
 * reads the static level, trumpSuit, turn and jokerTiles fields and asks helper scorers such as
 * scoreSingle, emptyRatio and pickBestSuit about each rank. It then removes the chosen cards from
 * the tables and appends them to the static bidCards array. These statics are shared by every
 * instance, so they must be set before suggestPicks runs.
 */
public final class CardGame {

	/**
	 * One hand per seat; suggestPicks indexes this array with its seat argument, so seat must be 0
	 * to 3.
	 */
	CipherState[] players = new CipherState[4];
	public static int gate0 = 64062;
	public static final short KEY = 0xbb;
	/**
	 * Written into a count table to drop every copy of a rank at once, as opposed to the
	 * decrements elsewhere that remove one copy.
	 */
	public static final byte EMPTY_CARD = 0x00;
	public static final byte STATE_END = 0x06;
	/**
	 * Sets the pick quota in suggestPicks: 8 cards when it is 2, otherwise 6.
	 */
	static byte level; 
	/**
	 * Suit number from 1 to 4, matching intTable, newTable, hashTable and byteTable in that order;
	 * suggestPicks treats any value above 4 as no trump suit chosen.
	 */
	static byte trumpSuit;
	/**
	 * Indexed by turn % 2. Each entry is a rank in card form (1 to 13) that the ordinary scans in
	 * suggestPicks skip, and 0 matches no rank. For example, a value of 9 protects table index 8
	 * in every suit.
	 */
	static byte[] jokerTiles;
	/**
	 * Only its parity is used here, to choose which jokerTiles entry applies.
	 */
	static byte turn; 
	static byte controlSeat; 
	static byte[] scratch; 
	static byte[] countsFour; 
	/**
	 * Receives the chosen cards in order, starting at index 0. It is never cleared, so entries
	 * past the last one written keep older values. It must hold at least 8 entries when level is
	 * 2, since that is the largest quota.
	 */
	static byte[] bidCards;
	static int[] counts; 

		// Takes cards out of the seat's hand into bidCards; a card is stored as rank + 1,
		// offset by 13 for each suit (1, 14, 27, 40).
		public void suggestPicks(int seat) {
		// Does nothing unless the gate value matches the shared key table.
		if (gate0 != SplashCanvas.keys[0]) {
			return;
		}
		// Counts the cards placed so far and is also the next write index; each step checks it
		// against the quota (8 when level is 2, else 6) before adding a card.
		int emp = 0;
		// Suit number 1 to 4, or 0 or less when no suit is preferred. With no trump set it picks
		// between the two strategies below; with a trump set it only excludes that suit from later
		// steps.
		int bs = pickBestSuit(seat);
		// No trump suit is set, since trump values run from 1 to 4.
		if (trumpSuit > 4) {
			if (bs > 0) {
				// First pass over every suit except bs. Lone cards with a scoreSingle under 100
				// are cleared from the hand, except the jokerTiles rank.
				for (int i = 0; i < 4; i++) {
					if (i + 1 != bs) {
						switch (i) {
						case 0:
							// With z = 4 in intTable the card written is 5; the same rank in
							// newTable would be written as 18.
							for (int z = 0; z < 13; z++) {
								if (players[seat].intTable[z] == 1 &&
										scoreSingle(z, players[seat].intTable) < 100 &&
										emp < (level == 2? 8: 6) && (z + 1) != jokerTiles[turn % 2]) {
									players[seat].intTable[z] = EMPTY_CARD;
									bidCards[emp] = (byte)(z + 1);
									emp++;
								}
							}
						break;
						case 1:
							for (int z = 0; z < 13; z++) {
								if (players[seat].newTable[z] == 1 &&
										scoreSingle(z, players[seat].newTable) < 100  && 
										emp < (level == 2? 8: 6) && (z + 1) != jokerTiles[turn % 2]) {
									players[seat].newTable[z] = EMPTY_CARD;
									bidCards[emp] = (byte)(z + 14);
									emp++;
								}
							}
						break;
						case 2:
							for (int z = 0; z < 13; z++) {
								if (players[seat].hashTable[z] == 1 &&
										scoreSingle(z, players[seat].hashTable) < 100 &&
										emp < (level == 2? 8: 6) && (z + 1) != jokerTiles[turn % 2]) {
									players[seat].hashTable[z] = EMPTY_CARD;
									bidCards[emp] = (byte)(z + 27);
									emp++;
								}
							}
						break;
						case 3:
							for (int z = 0; z < 13; z++) {
								if (players[seat].byteTable[z] == 1 && 
										scoreSingle(z, players[seat].byteTable) < 100 &&
										emp < (level == 2? 8: 6) && (z + 1) != jokerTiles[turn % 2]) {
									players[seat].byteTable[z] = EMPTY_CARD;
									bidCards[emp] = (byte)(z + 40);
									emp++;
								}
							}
						break;
						}
					}
				}
				// Repeats until the quota is met. Each pass first tries pairs and the jokerTiles
				// rank, then takes one copy per rank from the bs suit. When the other suits cannot
				// supply enough discards, the bs suit is drained over several passes.
				do {
					for (int i = 0; i < 4; i++) {
						if (i + 1 != bs) {
							switch (i) {
							case 0:
								for (int z = 0; z < 13; z++) {
									// The test is emp < 7 rather than the quota because a pair
									// writes two entries; this keeps the second write at index 7
									// or below.
									if (players[seat].intTable[z] == 2
											&& (z + 1) != jokerTiles[turn % 2]
											&& emptyRatio(z, players[seat].intTable) < 100
											&& emp < 7) {	
										// Setting the count to EMPTY_CARD drops both copies, which
										// matches the two entries written just below.
										players[seat].intTable[z] = EMPTY_CARD;		
										bidCards[emp] = (byte)(z + 1);		
										emp++;		
										bidCards[emp] = (byte)(z + 1);
										emp++;			
									}
								}
							break;
							case 1:
								for (int z = 0; z < 13; z++) {
									if (players[seat].newTable[z] == 2 && (z + 1) != jokerTiles[turn % 2]
											&& emptyRatio(z, players[seat].newTable) < 100 && emp < 7) {		
										players[seat].newTable[z] = EMPTY_CARD;		
										bidCards[emp] = (byte)(z + 14);		
										emp++;		
										bidCards[emp] = (byte)(z + 14);
										emp++;			
									}
								}
							break;
							case 2:
								for (int z = 0; z < 13; z++) {
									if (players[seat].hashTable[z] == 2 && (z + 1) != jokerTiles[turn % 2]
											&& emptyRatio(z, players[seat].hashTable) < 100 && emp < 7) {			
										players[seat].hashTable[z] = EMPTY_CARD;		
										bidCards[emp] = (byte)(z + 27);		
										emp++;		
										bidCards[emp] = (byte)(z + 27);
										emp++;			
									}
								}
							break;
							case 3:
								for (int z = 0; z < 13; z++) {
									if (players[seat].byteTable[z] == 2 && (z + 1) != jokerTiles[turn % 2]
											&& emptyRatio(z, players[seat].byteTable) < 100 && emp < 7) {
										players[seat].byteTable[z] = EMPTY_CARD;		
										bidCards[emp] = (byte)(z + 40);		
										emp++;		
										bidCards[emp] = (byte)(z + 40);
										emp++;			
									}
								}
							break;
							}
						}
					}
					// Handles the jokerTiles rank in each suit. A lone copy goes while the quota
					// allows and charTable[0] + charTable[1] is under 4; a pair goes only when one
					// of those two entries is 0. The card value is jokerTiles plus 0, 13, 26 or
					// 39. For example, jokerTiles 5 in newTable reads index 4 and writes 18.
					if (jokerTiles[turn % 2] > 0) {
						if (players[seat].intTable[jokerTiles[turn % 2] - 1] == 1 && emp < (level == 2? 8: 6) && players[seat].charTable[0] + players[seat].charTable[1] < 4) {	
							players[seat].intTable[jokerTiles[turn % 2] - 1] = EMPTY_CARD;		
							bidCards[emp] = (byte)jokerTiles[turn % 2];		
							emp++;		
						} else if (players[seat].intTable[jokerTiles[turn % 2] - 1] == 2 &&
								(players[seat].charTable[0] == 0 || players[seat].charTable[1] == 0) &&
								emp < 7) {			
							players[seat].intTable[jokerTiles[turn % 2] - 1] = EMPTY_CARD;		
							bidCards[emp] = (byte)jokerTiles[turn % 2];		
							emp++;		
							bidCards[emp] = (byte)jokerTiles[turn % 2];
							emp++;			
						}
						if (players[seat].newTable[jokerTiles[turn % 2] - 1] == 1 && emp < (level == 2? 8: 6) && players[seat].charTable[0] + players[seat].charTable[1] < 4) {	
							players[seat].newTable[jokerTiles[turn % 2] - 1] = EMPTY_CARD;		
							bidCards[emp] = (byte)(jokerTiles[turn % 2] + 13);		
							emp++;		
						} else if (players[seat].newTable[jokerTiles[turn % 2] - 1] == 2 &&
								(players[seat].charTable[0] == 0 || players[seat].charTable[1] == 0) &&
								emp < 7) {	
							players[seat].newTable[jokerTiles[turn % 2] - 1] = EMPTY_CARD;		
							bidCards[emp] = (byte)(jokerTiles[turn % 2] + 13);		
							emp++;		
							bidCards[emp] = (byte)(jokerTiles[turn % 2] + 13);
							emp++;			
						}
						if (players[seat].hashTable[jokerTiles[turn % 2] - 1] == 1 && emp < (level == 2? 8: 6) && players[seat].charTable[0] + players[seat].charTable[1] < 4) {	
							players[seat].hashTable[jokerTiles[turn % 2] - 1] = EMPTY_CARD;		
							bidCards[emp] = (byte)(jokerTiles[turn % 2] + 26);		
							emp++;		
						} else if (players[seat].hashTable[jokerTiles[turn % 2] - 1] == 2 &&
								(players[seat].charTable[0] == 0 || players[seat].charTable[1] == 0) &&
								emp < 7) {			
							players[seat].hashTable[jokerTiles[turn % 2] - 1] = EMPTY_CARD;		
							bidCards[emp] = (byte)(jokerTiles[turn % 2] + 26);		
							emp++;		
							bidCards[emp] = (byte)(jokerTiles[turn % 2] + 26);
							emp++;			
						}
						if (players[seat].byteTable[jokerTiles[turn % 2] - 1] == 1 && emp < (level == 2? 8: 6) && players[seat].charTable[0] + players[seat].charTable[1] < 4) {	
							players[seat].byteTable[jokerTiles[turn % 2] - 1] = EMPTY_CARD;		
							bidCards[emp] = (byte)(jokerTiles[turn % 2] + 39);		
							emp++;		
						} else if (players[seat].byteTable[jokerTiles[turn % 2] - 1] == 2 &&
								(players[seat].charTable[0] == 0 || players[seat].charTable[1] == 0) &&
								emp < 7) {				
							players[seat].byteTable[jokerTiles[turn % 2] - 1] = EMPTY_CARD;		
							bidCards[emp] = (byte)(jokerTiles[turn % 2] + 39);		
							emp++;		
							bidCards[emp] = (byte)(jokerTiles[turn % 2] + 39);
							emp++;			
						}
					}
					// Only the bs suit is drawn from here, one copy per rank per pass, and the
					// jokerTiles rank is not excluded.
					for (int i = 0; i < 4; i++) {
						if (i + 1 == bs) {
							switch (i) {
							case 0:
								for (int z = 0; z < 13; z++) {
									if (players[seat].intTable[z] > 0 && emp < (level == 2? 8: 6)) {
										players[seat].intTable[z]--;
										bidCards[emp] = (byte)(z + 1);
										emp++;
									}
								}
							break;
							case 1:
								for (int z = 0; z < 13; z++) {
									if (players[seat].newTable[z] > 0 && emp < (level == 2? 8: 6)) {
										players[seat].newTable[z]--;
										bidCards[emp] = (byte)(z + 14);
										emp++;
									}
								}
							break;
							case 2:
								for (int z = 0; z < 13; z++) {
									if (players[seat].hashTable[z] > 0 && emp < (level == 2? 8: 6)) {
										players[seat].hashTable[z]--;
										bidCards[emp] = (byte)(z + 27);
										emp++;
									}
								}
							break;
							case 3:
								for (int z = 0; z < 13; z++) {
									if (players[seat].byteTable[z] > 0 && emp < (level == 2? 8: 6)) {
										players[seat].byteTable[z]--;
										bidCards[emp] = (byte)(z + 40);
										emp++;
									}
								}
							break;
							}
						}
					}
				} while (emp < (level == 2? 8: 6));
			} else {
				// With no best suit, a suit qualifies for pair discards when sortTrumpFirst
				// returns 1 and it holds index 8 or index 11. That index must not be the
				// jokerTiles rank; values 9 and 12 are those two indices in card form.
				if (sortTrumpFirst(players[seat].intTable) == 1 && 
						((players[seat].intTable[8] > 0 && jokerTiles[turn % 2] != 9) || 
								(players[seat].intTable[11] > 0 && ((jokerTiles[turn % 2]) != 12)))) {	
					for (int z = 0; z < 10; z++) {
						// A pair goes only when the next rank up has fewer than 2 copies. z stops
						// at 9, so z + 1 reads index 10 at most.
						if (players[seat].intTable[z] == 2 &&
								(z + 1) != jokerTiles[turn % 2] &&
								players[seat].intTable[z + 1] < 2 &&
								emptyRatio(z, players[seat].intTable) < 70) {
							// Takes every copy of the rank, one per iteration. This loop is
							// bounded by emp < 8 instead of the level quota.
							for (int n = players[seat].intTable[z]; n > 0 && emp < 8; n--, emp++) {
								players[seat].intTable[z]--;
								bidCards[emp] = (byte)(z + 1);
							}
						}
					}
				}	
				if (sortTrumpFirst(players[seat].newTable) == 1 && 
					((players[seat].newTable[8] > 0 && jokerTiles[turn % 2] != 9) || 
							(players[seat].newTable[11] > 0 && ((jokerTiles[turn % 2]) != 12)))) {	
					for (int z = 0; z < 10; z++) {
						if (players[seat].newTable[z] == 2 &&
								(z + 1) != jokerTiles[turn % 2] &&
								players[seat].newTable[z + 1] < 2 &&
								emptyRatio(z, players[seat].newTable) < 70) {
							for (int n = players[seat].newTable[z]; n > 0 && emp < 8; n--, emp++) {
								players[seat].newTable[z]--;
								bidCards[emp] = (byte)(z + 14);
							}
						}
					}
				}	
				if (sortTrumpFirst(players[seat].hashTable) == 1 &&
					((players[seat].hashTable[8] > 0 && jokerTiles[turn % 2] != 9) ||
							(players[seat].hashTable[11] > 0 && ((jokerTiles[turn % 2]) != 12)))) {	
					for (int z = 0; z < 10; z++) {
						if (players[seat].hashTable[z] == 2 &&
								(z + 1) != jokerTiles[turn % 2] &&
								players[seat].hashTable[z + 1] < 2 &&
								emptyRatio(z, players[seat].hashTable) < 70) {
							for (int n = players[seat].hashTable[z]; n > 0 && emp < 8; n--, emp++) {
								players[seat].hashTable[z]--;
								bidCards[emp] = (byte)(z + 27);
							}
						}
					}
				}	
				if (sortTrumpFirst(players[seat].byteTable) == 1 &&
						((players[seat].byteTable[8] > 0 && jokerTiles[turn % 2] != 9) ||
								(players[seat].byteTable[11] > 0 && ((jokerTiles[turn % 2]) != 12)))) {	
					for (int z = 0; z < 10; z++) {
						if (players[seat].byteTable[z] == 2 &&
								(z + 1) != jokerTiles[turn % 2] &&
								players[seat].byteTable[z + 1] < 2 &&
									emptyRatio(z, players[seat].byteTable) < 70) {
							for (int n = players[seat].byteTable[z]; n > 0 && emp < 8; n--, emp++) {
								players[seat].byteTable[z]--;
								bidCards[emp] = (byte)(z + 40);
							}
						}
					}
				}
				// Next come lone cards scored under 100 from all four suits, rank by rank. The
				// jokerTiles rank and indices 3, 8 and 11 are kept.
				for (int z = 0; z < 13; z++) {
					if ((z + 1) != jokerTiles[turn % 2] && z != 3 && z != 8 && z != 11) {
						if (players[seat].intTable[z] == 1 &&
								emp < (level == 2? 8: 6) &&
								scoreSingle(z, players[seat].intTable) < 100) {
							players[seat].intTable[z]--;
							bidCards[emp] = (byte)(z + 1);
							emp++;
						}
						if (players[seat].newTable[z] == 1 &&
								emp < (level == 2? 8: 6) &&
								scoreSingle(z, players[seat].newTable) < 100) {
							players[seat].newTable[z]--;
							bidCards[emp] = (byte)(z + 14);
							emp++;
						}
						if (players[seat].hashTable[z] == 1 &&
								emp < (level == 2? 8: 6) &&
								scoreSingle(z, players[seat].hashTable) < 100) {
							players[seat].hashTable[z]--;
							bidCards[emp] = (byte)(z + 27);
							emp++;
						}
						if (players[seat].byteTable[z] == 1 &&
								emp < (level == 2? 8: 6) &&
								scoreSingle(z, players[seat].byteTable) < 100) {
							players[seat].byteTable[z]--;
							bidCards[emp] = (byte)(z + 40);
							emp++;
						}
					}
				}
				// Fills any remaining quota with copies of the ranks not excluded, lowest index
				// first and suit 1 before suit 4 within a rank. If the hand has too few such
				// cards, emp stays below the quota.
				for (int z = 0; z < 13; z++) {
					if ((z + 1) != jokerTiles[turn % 2] && z != 3 && z != 3 && z != 8 && z != 11) {
						while (players[seat].intTable[z] > 0 &&
								emp < (level == 2? 8: 6)) {
							players[seat].intTable[z]--;
							bidCards[emp] = (byte)(z + 1);
							emp++;
						}		
						while (players[seat].newTable[z] > 0 &&
								emp < (level == 2? 8: 6)) {
							players[seat].newTable[z]--;
							bidCards[emp] = (byte)(z + 14);
							emp++;
						}		
						while (players[seat].hashTable[z] > 0 &&
								emp < (level == 2? 8: 6)) {
							players[seat].hashTable[z]--;
							bidCards[emp] = (byte)(z + 27);
							emp++;
						}		
						while (players[seat].byteTable[z] > 0 &&
								emp < (level == 2? 8: 6)) {	
							players[seat].byteTable[z]--;
							bidCards[emp] = (byte)(z + 40);
							emp++;
						}
					}
				}		
			}
		} else {
			// Per suit: {weight, suit number}; a suit number of 0 leaves the suit out.
			int[][] w = {
					{0, 0}, 
					{0, 0}, 
					{0, 0}, 
					{0, 0}};	
			// Lengths of suits 1 to 4. A suit enters the weighting only if it is not trump and
			// holds fewer than 9 cards.
			int[] t = {getSuitCountL(seat), getSuitCountNew(seat), getSuitCountH(seat), getSuitCountByte(seat)}; 
			if (trumpSuit != 1 && t[0] < 9) {
				w[0][1] = 1;
			}
			if (trumpSuit != 2 && t[1] < 9) {
				w[1][1] = 2;
			}
			if (trumpSuit != 3 && t[2] < 9) {
				w[2][1] = 3;
			}
			if (trumpSuit != 4 && t[3] < 9) {
				w[3][1] = 4;
			}
			// Set when getPoints(seat) exceeds 15. It flips the sign of the weight given to
			// indices 3, 8 and 11, and it enables a later step that can discard those ranks.
			boolean has3Club = false;
			if (getPoints(seat) > 15) {
				has3Club = true;
			}
			for (int i = 0; i < 4; i++) {
				switch (w[i][1]) {
				case 1:
					// Indices 3, 8 and 11 count once, twice and twice. With has3Club true, counts
					// of 1, 0 and 2 and a suit length of 4 give (1 + 0 + 4) * 10 + (5 - 4) * 5 =
					// 55. That is before deducting 10 per unit of sortTrumpFirst and 20 per
					// countMarkedCards.
					w[0][0] += ((players[seat].intTable[3] + 
							(players[seat].intTable[8] * 2) + 
							(players[seat].intTable[11] * 2)) * (has3Club? 10: -10));
					w[0][0] += ((5 - t[0]) * (5));
					w[0][0] -= sortTrumpFirst(players[seat].intTable) * 10;
					w[0][0] -= countMarkedCards(players[seat].intTable) * 20;
				break;
				case 2:
					w[1][0] += ((players[seat].newTable[3] + 
							(players[seat].newTable[8] * 2) + 
							(players[seat].newTable[11] * 2)) * (has3Club? 10: -10));
					w[1][0] += ((5 - t[1]) * (5));
					w[1][0] -= sortTrumpFirst(players[seat].newTable) * 10;
					w[1][0] -= countMarkedCards(players[seat].newTable) * 20;
				break;
				case 3:
					w[2][0] += ((players[seat].hashTable[3] + 
							(players[seat].hashTable[8] * 2) + 
							(players[seat].hashTable[11] * 2)) * (has3Club? 10: -10));
					w[2][0] += ((5 - t[2]) * (5));
					w[2][0] -= sortTrumpFirst(players[seat].hashTable) * 10;
					w[2][0] -= countMarkedCards(players[seat].hashTable) * 20;
				break;
				case 4:
					w[3][0] += ((players[seat].byteTable[3] + 
							(players[seat].byteTable[8] * 2) + 
							(players[seat].byteTable[11] * 2)) * (has3Club? 10: -10));
					w[3][0] += ((5 - t[3]) * (5));
					w[3][0] -= sortTrumpFirst(players[seat].byteTable) * 10;
					w[3][0] -= countMarkedCards(players[seat].byteTable) * 20;
				break;
				}
			}
			// SpriteRenderer.sortRows reorders the rows by weight. The loop below walks the rows
			// from index 3 down to 0, so that ordering decides which suit is emptied first. Rows
			// whose suit number is 0 match no case and are skipped.
			SpriteRenderer.sortRows(0, true, w);	
			for (int i = 3; i >= 0; i--) {
				switch (w[i][1]) {
				case 1:
					// A suit is worked on only when its length minus scoreOfPlayer for that suit
					// index is less than the room still open, 9 - emp. For example, with emp at 2
					// the difference must be under 7.
					if (getSuitCountL(seat) - scoreOfPlayer(0, seat) < (9 - emp)) {
						for (int q = 0; q < 13; q++) {
							if ((q + 1) != jokerTiles[turn % 2]) { 
								// A rank goes in full when it is a pair that buildSortedBytes
								// accepts with emptyRatio under 100, or a single scored under 100.
								// Copies are taken one at a time until the quota stops the loop.
								if (
										((players[seat].intTable[q] == 2 &&
											buildSortedBytes(q, players[seat].intTable) &&
											emptyRatio(q, players[seat].intTable) < 100)) || 
												((players[seat].intTable[q] == 1 &&
												scoreSingle(q, players[seat].intTable) < 100))
											) {
									while (players[seat].intTable[q] > 0 &&
											emp < (level == 2? 8: 6)) {
										players[seat].intTable[q]--;
										bidCards[emp] = (byte)(q + 1);
										emp++;
									}
								}
							}
						}
					}
					break;
				case 2:
					if (getSuitCountNew(seat) - scoreOfPlayer(1, seat) < (9 - emp)) {
						for (int q = 0; q < 13; q++) {
							if ((q + 1) != jokerTiles[turn % 2]) { 
								if 	(((players[seat].newTable[q] == 2 &&
										buildSortedBytes(q, players[seat].newTable) &&
										emptyRatio(q, players[seat].newTable) < 100)) ||
											((players[seat].newTable[q] == 1 &&
											scoreSingle(q, players[seat].newTable) < 100))
										) {
									while (players[seat].newTable[q] > 0 &&
											emp < (level == 2? 8: 6)) {
										players[seat].newTable[q]--;
										bidCards[emp] = (byte)(q + 14);
										emp++;
									}
								}
							}
						}
					}	
					break;
				case 3:
					if (getSuitCountH(seat) - scoreOfPlayer(2, seat) < (9 - emp)) {
						for (int q = 0; q < 13; q++) {
							if ((q + 1) != jokerTiles[turn % 2]) { 
								if (
										((players[seat].hashTable[q] == 2 &&
											buildSortedBytes(q, players[seat].hashTable) &&
											emptyRatio(q, players[seat].hashTable) < 100))
												|| ((players[seat].hashTable[q] == 1 &&
													scoreSingle(q, players[seat].hashTable) < 100))
											) {
									while (players[seat].hashTable[q] > 0 &&
											emp < (level == 2? 8: 6)) {
										players[seat].hashTable[q]--;
										bidCards[emp] = (byte)(q + 27);
										emp++;
									}
								}
							}
						}	
					}
					break;
				case 4:
					if (getSuitCountByte(seat) - scoreOfPlayer(3, seat) < (9 - emp)) {
						for (int q = 0; q < 13; q++) {
							if ((q + 1) != jokerTiles[turn % 2]) { 
								if (
										((players[seat].byteTable[q] == 2 &&
											buildSortedBytes(q, players[seat].byteTable) &&
											emptyRatio(q, players[seat].byteTable) < 100))
												|| ((players[seat].byteTable[q] == 1 &&
													scoreSingle(q, players[seat].byteTable) < 100))
												) {
									while (players[seat].byteTable[q] > 0 &&
											emp < (level == 2? 8: 6)) {
										players[seat].byteTable[q]--;
										bidCards[emp] = (byte)(q + 40);
										emp++;
									}
								}
							}
						}	
					}
				break;
				}
			}	
			// With has3Club, ranks at indices 3, 8 and 11 outside the trump suit may go one copy
			// at a time. That happens for a single scored under 100, or for one copy of a pair
			// when countChainInts(z, table, 1) returns 1.
			if (has3Club) {
				for (int z = 0; z < 13; z++) {
					if ((z + 1) != jokerTiles[turn % 2] &&
							(z == 3 || z == 8 || z == 11)) {
						if (trumpSuit != 1 && emp < (level == 2? 8: 6) && ((players[seat].intTable[z] == 1 && scoreSingle(z, players[seat].intTable) < 100) ||
										(players[seat].intTable[z] == 2 && countChainInts(z, players[seat].intTable, 1) == 1))) {
							players[seat].intTable[z]--;
							bidCards[emp] = (byte)(z + 1);
							emp++;
						}
						if (trumpSuit != 2 && emp < (level == 2? 8: 6) && ((players[seat].newTable[z] == 1 && scoreSingle(z, players[seat].newTable) < 100) ||
										(players[seat].newTable[z] == 2 && countChainInts(z, players[seat].newTable, 1) == 1))) {
							players[seat].newTable[z]--;
							bidCards[emp] = (byte)(z + 14);
							emp++;
						}
						if (trumpSuit != 3 && emp < (level == 2? 8: 6) && ((players[seat].hashTable[z] == 1 && scoreSingle(z, players[seat].hashTable) < 100) ||
										(players[seat].hashTable[z] == 2 && countChainInts(z, players[seat].hashTable, 1) == 1))) {
							players[seat].hashTable[z]--;
							bidCards[emp] = (byte)(z + 27);
							emp++;
						}
						if (trumpSuit != 4&& emp < (level == 2? 8: 6) && ((players[seat].byteTable[z] == 1 && scoreSingle(z, players[seat].byteTable) < 100) ||
										(players[seat].byteTable[z] == 2 && countChainInts(z, players[seat].byteTable, 1) == 1))) {
							players[seat].byteTable[z]--;
							bidCards[emp] = (byte)(z + 40);
							emp++;
						}
					}
				}
			}
			// Lone cards scored under 100 are taken next, subject to the bs and trump checks in
			// each condition. The jokerTiles rank and indices 3, 8 and 11 are still kept.
			for (int z = 0; z < 13; z++) {
				if (bs != 1 && (z + 1) != jokerTiles[turn % 2] && z != 3 && z != 8 && z != 11) {
					if (trumpSuit != 1 && players[seat].intTable[z] == 1 && emp < (level == 2? 8: 6) && scoreSingle(z, players[seat].intTable) < 100) {
						players[seat].intTable[z]--;
						bidCards[emp] = (byte)(z + 1);
						emp++;
					}
					if (bs != 2 && trumpSuit != 2 && players[seat].newTable[z] == 1 && emp < (level == 2? 8: 6) && scoreSingle(z, players[seat].newTable) < 100) {
						players[seat].newTable[z]--;
						bidCards[emp] = (byte)(z + 14);
						emp++;
					}
					if (bs != 3 && trumpSuit != 3 && players[seat].hashTable[z] == 1 && emp < (level == 2? 8: 6) && scoreSingle(z, players[seat].hashTable) < 100) {
						players[seat].hashTable[z]--;
						bidCards[emp] = (byte)(z + 27);
						emp++;
					}
					if (bs != 4 && trumpSuit != 4 && players[seat].byteTable[z] == 1 && emp < (level == 2? 8: 6) && scoreSingle(z, players[seat].byteTable) < 100) {
						players[seat].byteTable[z]--;
						bidCards[emp] = (byte)(z + 40);
						emp++;
					}
				}
			}
			
			// Lone cards at indices 0 to 9 are then taken without any scoreSingle test, under the
			// suit conditions written in each check.
			for (int z = 0; z < 10; z++) {
				if (bs != 1 && (z + 1) != jokerTiles[turn % 2] && z != 3 && z != 8 && z != 11) {
					if (players[seat].intTable[z] == 1 && emp < (level == 2? 8: 6)) {
						players[seat].intTable[z]--;
						bidCards[emp] = (byte)(z + 1);
						emp++;
					}
					if (trumpSuit == 2 && players[seat].newTable[z] == 1 && emp < (level == 2? 8: 6)) {
						players[seat].newTable[z]--;
						bidCards[emp] = (byte)(z + 14);
						emp++;
					}
					if (trumpSuit == 3 && players[seat].hashTable[z] == 1 && emp < (level == 2? 8: 6)) {
						players[seat].hashTable[z]--;
						bidCards[emp] = (byte)(z + 27);
						emp++;
					}
					if (trumpSuit == 4 && players[seat].byteTable[z] == 1 && emp < (level == 2? 8: 6)) {
						players[seat].byteTable[z]--;
						bidCards[emp] = (byte)(z + 40);
						emp++;
					}
				}
			}
			// Fills the remaining quota with any copies from suits that are neither bs nor trump,
			// still keeping the jokerTiles rank and indices 3, 8 and 11.
			for (int z = 0; z < 13; z++) {
				if ((z + 1) != jokerTiles[turn % 2] && z != 3 && z != 8 && z != 11) {
					while (bs != 1 && trumpSuit != 1 && players[seat].intTable[z] > 0 &&
							emp < (level == 2? 8: 6)) { 
						players[seat].intTable[z]--;
						bidCards[emp] = (byte)(z + 1);
						emp++;
					}
					while (bs != 2 && trumpSuit != 2 && players[seat].newTable[z] > 0 &&
							emp < (level == 2? 8: 6)) {
						players[seat].newTable[z]--;
						bidCards[emp] = (byte)(z + 14);
						emp++;
					}
					while (bs != 3 && trumpSuit != 3 && players[seat].hashTable[z] > 0 &&
							emp < (level == 2? 8: 6)) {
						players[seat].hashTable[z]--;
						bidCards[emp] = (byte)(z + 27);
						emp++;
					}
					while (bs != 4 && trumpSuit != 4 && players[seat].byteTable[z] > 0 &&
							emp < (level == 2? 8: 6)) {
						players[seat].byteTable[z]--;
						bidCards[emp] = (byte)(z + 40);
						emp++;
					}
				}
			}
			// Last step: copies from the trump suit itself, any rank except the jokerTiles rank.
			// If even this runs out, the method returns with emp below the quota.
			for (int z = 0; z < 13; z++) {
				if ((z + 1) != jokerTiles[turn % 2]) {
					while (trumpSuit == 1 && players[seat].intTable[z] > 0 &&
							emp < (level == 2? 8: 6)) {
						players[seat].intTable[z]--;
						bidCards[emp] = (byte)(z + 1);
						emp++;
					}
					while (trumpSuit == 2 && players[seat].newTable[z] > 0 &&
							emp < (level == 2? 8: 6)) {
						players[seat].newTable[z]--;
						bidCards[emp] = (byte)(z + 14);
						emp++;
					}
					while (trumpSuit == 3 && players[seat].hashTable[z] > 0 &&
							emp < (level == 2? 8: 6)) {
						players[seat].hashTable[z]--;
						bidCards[emp] = (byte)(z + 27);
						emp++;
					}
					while (trumpSuit == 4 && players[seat].byteTable[z] > 0 &&
							emp < (level == 2? 8: 6)) {
						players[seat].byteTable[z]--;
						bidCards[emp] = (byte)(z + 40);
						emp++;
					}
				}
			}
		}	
	}
	
}
