/**
 * Builds each seat's ordered output buffer of card values, plus a pairs table of (running slot
 * count, score) entries that marks where each placed group ends. Values 1–52 are suit*13+rank, and
 * 53 and 54 are two extra cards. resetSeat clears a seat, lays out every non-trump suit with
 * placeSuitCards, then calls choosePlay2. choosePlay2 lays out the trump suit, the wild-rank cards
 * of other suits and finally the trump wild card, 53 and 54. Every placement goes through
 * fillCardSlots, which writes into the first zero slot, so call order fixes output order. All
 * methods share the static trump, wild-rank, bonus and count state, and each returns early unless
 * its gate field equals the matching SplashCanvas.keys entry.
 */
public final class CardGame {
	
	public static final short KEY = (short)0xbb;
	
	/**
	 * Zero marks an unfilled slot in outputBuffer and forPairs; fillCardSlots only writes at the
	 * first such slot, so buffers must be zeroed before a layout pass.
	 */
	public static final byte EMPTY_CARD = (byte) 0x00;
	protected static final byte MARK_VALUE=(byte)0x02;
	
	/**
	 * Values 1–4 select intTable, newTable, hashTable or byteTable as trump (suit offsets 0, 13,
	 * 26, 39); values above 4 are treated as no trump suit wherever the code tests trumpSuit<5 or
	 * >4.
	 */
	static byte trumpSuit; 	//Козырь
	/**
	 * Indexed by turn%2; holds a rank 1–13 whose cards are kept out of ordinary runs and placed
	 * separately, and code that uses it as an index minus one assumes it is at least 1.
	 */
	static byte[] jokerTiles;
	static byte turn; 		// Очередь ходов
	static byte cardCount;
	static byte[] scratch;
	/**
	 * openCounts, hiddenCounts, bidValues and lockedCounts travel with suits 0–3 respectively as
	 * the dataTable2 and comboTable arguments of the scoring helpers.
	 */
	static byte[] openCounts;
	static byte[] hiddenCounts;
	static byte[] bidValues;
	static byte[] lockedCounts;
	static byte[] bonus;

	public static boolean enabled;
	
	/**
	 * Four seats; each suit table holds at index r-1 the number of copies (0, 1 or 2) of rank r,
	 * and charTable[0] and charTable[1] hold the copies of cards 53 and 54.
	 */
	CipherState[] players = new CipherState[4];
	
	int cursor2 = 0;
	// Контрольные значения, сверяемые с SplashCanvas.keys
	public static int gate0 = 64062;
	public static int gate1 = 329;
	public static int KEY_2 = 17962;
	public static int KEY_4 = 37970;
	public static int gate6 = 37469;
	public static int KEY_7 = 9554;

	/**
	 * Returns an empty array unless getPoints(i) is at least map.length and findCombinationTracked
	 * succeeds. Otherwise it collects the hand cards that cover the requested groups: for each
	 * matched group, taken from the offsets that strings gives, then strings[0] single cards from
	 * the front.
	 */
	byte[] buildSortedBytes (int i, int[] map){
		if (KEY_2 != SplashCanvas.keys[2]){return null;}
		
		byte[] map1 = new byte[0];
		if(getPoints(i) >= map.length){
		byte[] map2 = getPlayableCards(i);
		int[] map3 = new int[map2.length];
		for (int f7 = 0; f7 < map3.length; f7++) {
			map3[f7] = map2[f7];
		}
		//	Разбиваем в массив найденные комбинации
		int[] comb = new int[map.length]; System.arraycopy(map, 0, comb, 0, map.length);
		int[] field = splitIntoGroups(comb,false);
		int[]	diffb=new int[field.length]; System.arraycopy(field, 0, diffb, 0, field.length);
		//	Разбиваем в массив карты на руках
		int[] cardsComb = splitIntoGroups(map3,true);
		int[]	diffi=new int[cardsComb.length]; System.arraycopy(cardsComb, 0, diffi, 0, cardsComb.length);
		// Проверяем возможность постоения запрошенной комбинации:
		int[] indexCombo = {0,0,0};
		// Для начала строим массив индексов входимости одной комбинации в другую.
		int[] strings = new int[field.length];
		
		// map3 is refilled from map2 first, because splitIntoGroups was given map3 and may have
		// changed it.
		if(findCombinationTracked(field, cardsComb, indexCombo, strings)){
				for (int kk = 0; kk < map3.length; kk++) {
					map3[kk]=map2[kk];
				}
//			    Сортируем массив переданных карт
					CardSorter.sortBytes(0, true, map3);
						sortTrumpFirst(map3);
						// Одиночные карты переносим в начало массива, пары пропускаем
						for (int kk = 0; kk < map3.length; kk++) {
							if(kk==map3.length-1) {
								int gag1=map3[kk];
								for (int kk2 = kk; kk2 > 0; kk2--) {
									map3[kk2] = map3[kk2 - 1];
								}
								map3[0] = gag1;
							}else if (map3[kk] != map3[kk + 1]) {
								int gag1=map3[kk];
								for (int kk2 = kk; kk2 > 0; kk2--) {
									map3[kk2] = map3[kk2 - 1];
								}
								map3[0] = gag1;
							} else {
								kk++;
							}
						}

					// Rotating map3[1..diffi[0]-1] to the front reverses the first diffi[0]
					// entries; with diffi[0]=3, [8,5,3,...] becomes [3,5,8,...].
					if(diffi[0]>1){
					for (int f = 1; f < diffi[0]; f++) {
						int gag=map3[f];
						for (int k=f;k>0;k--)
							map3[k]=map3[k-1];
						map3[0]=gag;
					}
					}
					diffb[0]=0;
					CardSorter.sortBytes(0, true, diffb);
					// Each group's start offset is diffi[0] singles plus two slots for every
					// earlier pair group before strings[kk]. Taken cards are zeroed so the later
					// scans skip them.
					for (int kk = 1; kk < strings.length; kk++) {
						int valve = diffi[0];
						for (int jj = 1; jj < strings[kk]; jj++) {
							valve += diffi[jj] * 2;
						}
						int valve2 = valve;
						int placed = valve;
						while (placed < valve + diffb[kk] * 2) {
						if (map3[valve2] > 0) {
							map1 = appendByte(map1, map3[valve2]);
							map3[valve2] = 0;
							placed++;
						}
						valve2++;
						}
						}
					int valve = 0;
					int valve3 = 0;
					// The last pass takes strings[0] still-nonzero cards from the start, so it
					// never reuses a card claimed above.
					while (valve3 < strings[0]) {
						if (map3[valve] > 0) {
							map1 = appendByte(map1, map3[valve]);
							valve3++;
						}
						valve++;
						}
		}
		}
		
		return map1;
	}
	/**
	 * For the chosen kind, each rank held once is appended once and each rank held twice is
	 * appended twice, as rank value plus the suit offset.
	 */
	public void collectKindBytes (int i, int kind){ 
		if (KEY_7 != SplashCanvas.keys[7]){return;}
		switch (kind) {
			case 0: {
				byte[] map = new byte[0];
				for (int i0 = 0; i0 < players[i].intTable.length; i0++) {
					if (players[i].intTable[i0] == 1) {
						map = appendByte(map, i0 + 1);
					} else if (players[i].intTable[i0] == 2) {
						map = appendByte(map, i0 + 1);
					map = appendByte(map, i0 + 1);
					}
				}
				
				break;
			}
			case 3: {
				byte[] map = new byte[0];
				for (int i0 = 0; i0 < players[i].byteTable.length; i0++) {
					if (players[i].byteTable[i0] == 1) {
						map = appendByte(map, i0 + 1);
					} else if (players[i].byteTable[i0] == 2) {
						map = appendByte(map, i0 + 1);
					map = appendByte(map, i0 + 1);
					}
				}
				
				break;
			}
			case 2: {
				byte[] map = new byte[0];
				for (int i0 = 0; i0 < players[i].hashTable.length; i0++) {
					if (players[i].hashTable[i0] == 1) {
						map = appendByte(map, i0 + 1);
					} else if (players[i].hashTable[i0] == 2) {
						map = appendByte(map, i0 + 1);
					map = appendByte(map, i0 + 1);
					}
				}
				
				break;
			}
			case 1: {
				byte[] map = new byte[0];
				for (int i0 = 0; i0 < players[i].newTable.length; i0++) {
					if (players[i].newTable[i0] == 1) {
						map = appendByte(map, i0 + 1);
					} else if (players[i].intTable[i0] == 2) {
						map = appendByte(map, i0 + 14);
					map = appendByte(map, i0 + 14);
					}
				}
				
				break;
			}
			case 4: {
				byte[] map = new byte[0];
				for (int i0 = 0; i0 < players[i].charTable.length; i0++) {
					if (players[i].charTable[i0] == 1) {
						map = appendByte(map, i0 + 1);
					} else if (players[i].intTable[i0] == 2) {
						map = appendByte(map, i0 + 1);
					map = appendByte(map, i0 + 1);
					}
				}
				
				break;
			}
		}
	}
	/**
	 * Writes one group at the first empty slot of field and stops scanning after it. With count 0
	 * a single card is written. Otherwise count slots are written as equal pairs, and the pairs
	 * table gets a new entry.
	 */
	public void fillCardSlots (byte[] field, byte[][] pairs, int cardValue, int playerId, int count, int textval){ 
		if (KEY_4 != SplashCanvas.keys[4]){return;}
		for (int i = 0; i < field.length; i++) {
			if (field[i] == EMPTY_CARD) {
				if (count == 0) {
					field[i] = (byte)cardValue;
				} else {
					// Ordinary run: cardValue 5 with count 6 writes 5,5,6,6,7,7. The index check
					// stops the run at the end of field.
					if (cardValue <= 52 && ((cardValue - 1) % 13 + 1) != jokerTiles[turn%2]) {
						for (int ll = 0; ll < count; ll++) {
							if(i+ll>=field.length)break;
								int var1 = cardValue + ll / 2;
								// When the run passes rank 13, the overflow position picks in turn
								// a wild-rank pair from the first suit in order 1–4 that is not
								// trump and holds two, then the trump wild card, then 53, then 54.
								if ((cardValue - 1) / 13 < (cardValue - 1 + ll / 2) / 13) {
									switch ((cardValue - 1 + ll / 2) % 13) {
										case 0:
											if(trumpSuit != 1 && players[playerId].intTable[jokerTiles[turn%2]-1] == 2){
												field[i + ll] = jokerTiles[turn%2];
											}else if(trumpSuit != 2 && players[playerId].newTable[jokerTiles[turn%2]-1] == 2){
												field[i + ll] = (byte)(jokerTiles[turn%2]+13);
											}else if(trumpSuit != 3 && players[playerId].hashTable[jokerTiles[turn%2]-1] == 2){
												field[i + ll] = (byte)(jokerTiles[turn%2]+26);
											}else if(trumpSuit != 4 && players[playerId].byteTable[jokerTiles[turn%2]-1] == 2){
												field[i + ll] = (byte)(jokerTiles[turn%2]+39);
											}
											break;
										case 1:
											field[i + ll] = (byte) ((trumpSuit - 1) * 13 + jokerTiles[turn%2]);
											break;
										case 2:
											field[i + ll] = (byte) 53;
											break;
										case 3:
											field[i + ll] = (byte) 54;
											break;
										default:
											break;
									}
								} else {
									// A run starting below the wild rank steps over it. With wild
									// 6, cardValue 5 and ll=2, var1 is 6, so it becomes 7.
									if ((var1 - 1) % 13+1 >= jokerTiles[turn%2] && ((cardValue - 1) % 13)+1 < jokerTiles[turn%2]) {
										var1++;
									}
									field[i + ll] = (byte)(var1);
								}
						}
					} else {
						// Wild-rank, 53 and 54 starts are a chain of steps: 0 is a non-trump wild
						// pair, 1 the trump wild pair, 2 is 53 and 3 is 54. valveb picks the
						// starting step, and each loop pass writes one pair and advances.
						int valveb = 0;
						switch (cardValue) {
							case 54:
								valveb = 3;
								break;
							case 53:
								valveb = 2;
								break;
							default:
								if(cardValue == jokerTiles[turn%2]+(trumpSuit-1)*13){
									valveb=1;
									break;
								}
						}
						int ll = 0;
						do {
							switch (valveb) {
								case 1:
									if(jokerTiles[turn%2] > 0) {
										field[i + ll * 2] = (byte) (jokerTiles[turn % 2] + (trumpSuit - 1) * 13);
										field[i + ll * 2 + 1] = (byte) (jokerTiles[turn % 2] + (trumpSuit - 1) * 13);
									}
									break;
								case 2:
									field[i + ll * 2] = (byte) 53;
									field[i + ll * 2 + 1] = (byte) 53;
									break;
								case 3:
									field[i + ll * 2] = (byte) 54;
									field[i + ll * 2 + 1] = (byte) 54;
									break;
								case 0:
									if(jokerTiles[turn%2] > 0)
									if (((cardValue - 1) % 13)+1 == jokerTiles[turn % 2]) {
										field[i + ll * 2] = (byte) (cardValue);
										field[i + ll * 2 + 1] = (byte) (cardValue);
									} else {
										if (trumpSuit != 1 && players[playerId].intTable[jokerTiles[turn % 2] - 1] == 2) {
											field[i + ll*2] = jokerTiles[turn % 2];
											field[i + ll*2+1] = jokerTiles[turn % 2];
											}else if(trumpSuit != 2 && players[playerId].newTable[jokerTiles[turn%2]-1] == 2){
											field[i + ll*2] = (byte)(jokerTiles[turn%2]+13);
											field[i + ll*2+1] = (byte)(jokerTiles[turn%2]+13);
										}else if(trumpSuit != 3 && players[playerId].hashTable[jokerTiles[turn%2]-1] == 2){
											field[i + ll*2] = (byte)(jokerTiles[turn%2]+26);
											field[i + ll*2+1] = (byte)(jokerTiles[turn%2]+26);
										}else if(trumpSuit != 4 && players[playerId].byteTable[jokerTiles[turn%2]-1] == 2){
											field[i + ll*2] = (byte)(jokerTiles[turn%2]+39);
											field[i + ll*2+1] = (byte)(jokerTiles[turn%2]+39);
										}
									}
									break;
								default:
									break;
							}

							// Without a trump suit there is no trump wild card, so step 0 jumps
							// straight to 53.
							if(valveb == 0 && trumpSuit>4){
								valveb+=2;
							}else{
								valveb++;
							}
							ll++;
						} while (ll < count/2);
					}
				}
				i = field.length;
			}
		}
		// pairs[0] is never written and stays 0, so entry k holds the slot total after k groups. A
		// single card, then a run of 4, gives pairs[1][0]=1 and pairs[2][0]=5.
		for (int i = 1; i < pairs.length; i++) {
			if (pairs[i][0] == EMPTY_CARD) {
				pairs[i][0] = (byte) (pairs[i-1][0]+(count==0?1:count));
				pairs[i][1] = (byte) textval;
				i = pairs.length;
			}
		}
	}
	/**
	 * Walks ranks 1–13 of one non-trump suit, skipping the wild rank; single copies go in one slot
	 * and doubled ranks start a paired run of countChain length.
	 */
	public void placeSuitCards (int suitId, int playerId, byte[] suit, byte[] field, byte[][] pairs, byte[] dataTable2, byte[][][] combinationsTable, byte[] comboTable){ 
		if (gate6 != SplashCanvas.keys[6]){return;}
		for (int i = 0; i < 13; i++) {
			if (i + 1 != jokerTiles[turn % 2]) {
				if (suit[i] == 1) {
					fillCardSlots(field, pairs, i + 1 + (suitId * 13), playerId, 0, scoreLead(i, suit, dataTable2, combinationsTable, comboTable));
				} else if (suit[i] == 2) {
					int var = countChain(i, suit, 1); // Кол-во последовательных значений
					fillCardSlots(field, pairs, i + 1 + (suitId * 13), playerId, var * 2, scoreSequence(i, var, suit, dataTable2, combinationsTable, comboTable));
					// The i-- together with i+=var leaves the loop at the first rank after the
					// run. The decrement is dropped when the run steps over the wild rank, because
					// fillCardSlots skipped that rank and the run ends one rank higher.
					if (i + 1 > jokerTiles[turn % 2] || i + 1 + var < jokerTiles[turn % 2]) {
						i--;
					}
					i += var;
				}
			}
		}
	}
	/**
	 * Trump-suit counterpart of placeSuitCards, writing into the seat's own buffers. It returns
	 * dodge unchanged (-1 from choosePlay2) unless a run passed rank 13.
	 */
	public int planSuitRuns (int dodge, int playerId, byte[] suit, byte[] dataTable2){ if (KEY_4 != SplashCanvas.keys[4]){return 0;}
		for (int i = 0; i < 13; i++) {
			if (i + 1 != jokerTiles[turn % 2]) {
				if (suit[i] == 1) {
					fillCardSlots(players[playerId].outputBuffer, players[playerId].forPairs, i + 1 + (trumpSuit-1) * 13, playerId, 0, scoreRemaining(i, playerId, suit, players[playerId].cTable, players[playerId].fSlots, dataTable2));
				} else if (suit[i] == 2) {
					int var = countBlockers(playerId, i + 1, suit, 1); // Кол-во последовательных значений
					fillCardSlots(players[playerId].outputBuffer, players[playerId].forPairs, i + 1 + (trumpSuit-1) * 13, playerId, var * 2, probabilityScore(i, playerId, var, suit, players[playerId].cTable, players[playerId].fSlots, dataTable2));
					// Overflow beyond rank 13 already placed some steps after the suit. Starting
					// at rank 12 (i=11) with var=4 gives dodge 1, so placeRemainingCards resumes
					// at card 53.
					if (i+var>13) {
						dodge = i+var-14;
					}
					i+=var;
					if (i > jokerTiles[turn % 2] || i + 1 + var < jokerTiles[turn % 2]) {
						i--;
					}
				}
			}
		}
		return dodge;
	}
	/**
	 * Used when the trump run did not overflow; it places the wild-rank card of a given non-trump
	 * suit. It returns idx unchanged unless the seat holds two copies.
	 */
	public int adjustTrumpIndex (int idx, int playerId, int trump, byte[] suit1){ if (KEY_4 != SplashCanvas.keys[4]){return 0;}
		if(trumpSuit != trump && trumpSuit>0 && jokerTiles[turn%2]>0 && suit1[jokerTiles[turn%2]-1]>0){
			if(suit1[jokerTiles[turn%2]-1]==1){
				// Score is the extra-card counts plus bonuses (plus seat and total values when
				// there is a trump) times 100 over 4 or 6. For example, charTable {1,0}, bonus
				// zero and no trump give 1*100/4 = 25.
				fillCardSlots(players[playerId].outputBuffer, players[playerId].forPairs, jokerTiles[turn%2]+(trump-1)*13, playerId, 0, (players[playerId].charTable[0] + players[playerId].charTable[1] + bonus[0]+bonus[1] + (trumpSuit < 5 ? getSuitValue(playerId)+getTotalValue() : 0)) * 100 / (4 + (trumpSuit < 5 ? 2 : 0)));
			}else{
				int valve = countBlockers(playerId, jokerTiles[turn%2]+(trump-1)*13, suit1, 1); // Кол-во последовательных значений
				fillCardSlots(players[playerId].outputBuffer, players[playerId].forPairs, jokerTiles[turn%2]+(trump-1)*13, playerId, valve*2, (players[playerId].charTable[0] + players[playerId].charTable[1] + bonus[0]+bonus[1] + (trumpSuit < 5 ? getSuitValue(playerId)+getTotalValue() : 0)) * 100 / (4 + (trumpSuit < 5 ? 2 : 0)));
				
				// The returned value becomes the placeRemainingCards mode, so steps the run
				// already covered are not placed again.
				idx=valve-(trumpSuit>4?0:1);
			}
		}
		return idx;
	}
	/**
	 * Recursive step chain: mode 0 is the trump wild card, 1 is card 53 and 2 is card 54. Each
	 * case advances mode by the steps it placed and recurses, and any mode past 2 matches no case
	 * and ends it.
	 */
	public void placeRemainingCards (int mode, int playerId, byte[] suit2){ if (gate1 != SplashCanvas.keys[1]){return;}
		switch (mode) {
			case 0:
				if (jokerTiles[turn % 2] > 0 && trumpSuit < 5) {
					if (suit2[jokerTiles[turn % 2] - 1] == 1) {
						fillCardSlots(players[playerId].outputBuffer, players[playerId].forPairs, jokerTiles[turn % 2] + (trumpSuit-1) * 13, playerId, 0, (players[playerId].charTable[0] + players[playerId].charTable[1] + bonus[0]+bonus[1]) * 100 / 4);
						mode++;
					} else if (suit2[jokerTiles[turn % 2] - 1] == 2) {
						int valve = countBlockers(playerId, jokerTiles[turn%2]+(trumpSuit-1)*13, suit2, 1); // Кол-во последовательных значений
						fillCardSlots(players[playerId].outputBuffer, players[playerId].forPairs, jokerTiles[turn%2]+(trumpSuit-1)*13, playerId, valve*2, ((players[playerId].charTable[0]+bonus[0] > 0?1:0) + (players[playerId].charTable[1]+bonus[1] > 0?1:0)) * 100 / 2);
						mode++;
						mode += valve-1;
					} else {
						mode++;
					}
				} else {
					mode++;
				}
				placeRemainingCards(mode, playerId, suit2);
				break;
			case 1:
				if (players[playerId].charTable[0] == 1) {
					fillCardSlots(players[playerId].outputBuffer, players[playerId].forPairs, 53, playerId, 0, (players[playerId].charTable[1] + bonus[1]) * 100 / 2);
					mode++;
				} else if (players[playerId].charTable[0] == 2) {
					// Holding two of both 53 and 54 writes a four-slot run and jumps mode by 2 to
					// 3, ending the recursion.
					fillCardSlots(players[playerId].outputBuffer, players[playerId].forPairs, 53, playerId, players[playerId].charTable[1]==2 ? 4 : 2, players[playerId].charTable[1] + bonus[1] > 0 ? 100 : 80);
					mode += players[playerId].charTable[1]==2 ? 2 : 1;
				} else {
					mode++;
				}
				placeRemainingCards(mode, playerId, suit2);
				break;
			case 2:
				if (players[playerId].charTable[1] > 0) {
					fillCardSlots(players[playerId].outputBuffer, players[playerId].forPairs, 54, playerId, players[playerId].charTable[1]==1 ? 0 : 2, 100);
				}
				break;
		}
	}
	/**
	 * The first doubled wild rank met while postlast is true is skipped and the flag is cleared,
	 * so every later suit's pair is placed; the returned flag is passed along the chain of calls.
	 */
	public boolean markPairCards (int playerId, byte[] suit3, int trump1, boolean postlast){ if (KEY_4 != SplashCanvas.keys[4]){return false;}
		if (suit3[jokerTiles[turn%2]-1] == 1) {
			fillCardSlots(players[playerId].outputBuffer, players[playerId].forPairs, jokerTiles[turn%2]+(trump1-1)*13, playerId, 0, (players[playerId].charTable[0] + players[playerId].charTable[1] + bonus[0]+bonus[1]) * 100 / 4);
		} else if (suit3[jokerTiles[turn%2]-1] == 2) {
			if (postlast) {
				postlast = false;
			} else {
				fillCardSlots(players[playerId].outputBuffer, players[playerId].forPairs, jokerTiles[turn%2]+(trump1-1)*13, playerId, 2, (players[playerId].charTable[0] + players[playerId].charTable[1] + bonus[0]+bonus[1]) * 100 / 4);
			}
			
		}
		return postlast;
	}
	/**
	 * Lays out the trump suit, then branches on whether its run overflowed. If it did, it places
	 * wild-rank pairs in suit order 4,3,2,1 and then the remaining cards. If not, it tries
	 * adjustTrumpIndex for suits 1–4 in turn and falls back to mode 0.
	 */
	public void choosePlay2 (int cardId){ if (gate0 != SplashCanvas.keys[0]){return;}
		int bel = -1;
		byte[] suit = null;
		switch (trumpSuit) {
			case 1:
				bel = planSuitRuns(bel, cardId, players[cardId].intTable, openCounts);
				suit = players[cardId].intTable;
				break;
			case 2:
				bel = planSuitRuns(bel, cardId, players[cardId].newTable, hiddenCounts);
				suit = players[cardId].newTable;
				break;
			case 3:
				bel = planSuitRuns(bel, cardId, players[cardId].hashTable, bidValues);
				suit = players[cardId].hashTable;
				break;
			case 4:
				bel = planSuitRuns(bel, cardId, players[cardId].byteTable, lockedCounts);
				suit = players[cardId].byteTable;
				break;
		}
		if (bel != -1) {
			boolean paired = true;
			if (trumpSuit != 4) {
				paired = markPairCards(cardId, players[cardId].byteTable, 4, paired);
			}
			if (trumpSuit != 3) {
				paired = markPairCards(cardId, players[cardId].hashTable, 3, paired);
			}
			if (trumpSuit != 2) {
				paired = markPairCards(cardId, players[cardId].newTable, 2, paired);
			}
			if (trumpSuit != 1) {
				markPairCards(cardId, players[cardId].intTable, 1, paired);
			}
			placeRemainingCards(bel, cardId, suit);
		} else {
			bel = adjustTrumpIndex(bel, cardId, 1, players[cardId].intTable);
			if (bel != -1) {
				if (trumpSuit != 4) {
					markPairCards(cardId, players[cardId].byteTable, 4, false);
				}
				if (trumpSuit != 3) {
					markPairCards(cardId, players[cardId].hashTable, 3, false);
				}
				if (trumpSuit != 2) {
					markPairCards(cardId, players[cardId].newTable, 2, false);
				}
				placeRemainingCards(bel, cardId, suit);
			} else {
				bel = adjustTrumpIndex(bel, cardId, 2, players[cardId].newTable);
				if (bel != -1) {
					if (trumpSuit != 4) {
						markPairCards(cardId, players[cardId].byteTable, 4, false);
					}
					if (trumpSuit != 3) {
						markPairCards(cardId, players[cardId].hashTable, 3, false);
					}
					placeRemainingCards(bel, cardId, suit);
				} else {
					bel = adjustTrumpIndex(bel, cardId, 3, players[cardId].hashTable);
					if (bel != -1) {
						placeRemainingCards(bel, cardId, suit);
					} else {
						bel = adjustTrumpIndex(bel, cardId, 4, players[cardId].byteTable);
						if (bel != -1) {
							placeRemainingCards(bel, cardId, suit);
						} else {
							placeRemainingCards(0, cardId, suit);
						}
					}
				}
			}
		}
	}
	/**
	 * Order matters because placement always appends: non-trump suits 0–3 come first, then the
	 * trump suit, the wild-rank cards, and 53 and 54 last.
	 */
	public void resetSeat (int i){ if (KEY_2 != SplashCanvas.keys[2]){return;}
		fillBytes(players[i].outputBuffer,0);
		for (int i0 = 0; i0 < players[i].forPairs.length; i0++) {
			players[i].forPairs[i0][0] = 0;
			players[i].forPairs[i0][1] = 0;
		}
		if (trumpSuit != 1) {
			placeSuitCards(0, i, players[i].intTable, players[i].outputBuffer, players[i].forPairs, players[i].dataTable, players[i].caseSlots, openCounts);
		}
		if (trumpSuit != 2) {
			placeSuitCards(1, i, players[i].newTable, players[i].outputBuffer, players[i].forPairs, players[i].altTable, players[i].voidSlots, hiddenCounts);
		}
		if (trumpSuit != 3) {
			placeSuitCards(2, i, players[i].hashTable, players[i].outputBuffer, players[i].forPairs, players[i].gotoTable, players[i].tryLabels, bidValues);
		}
		if (trumpSuit != 4) {
			placeSuitCards(3, i, players[i].byteTable, players[i].outputBuffer, players[i].forPairs, players[i].gTable, players[i].ifSlots, lockedCounts);
		}
		choosePlay2(i);
	}
	/**
	 * Only the gate comparison runs; the body has no effect.
	 */
	public void reserveSeat (int li){ if (gate0 != SplashCanvas.keys[0]){return;}
	}
	public void finishSeat (int i){ if (gate6 != SplashCanvas.keys[6]){return;}
	}
	public void checkSeat (int n){ if (gate6 != SplashCanvas.keys[6]){return;}

	} 
}
