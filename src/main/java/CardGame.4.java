// Card selection logic: picking cards from a player's hand by suit and rank, and building hints.
public final class CardGame {

	public final static short KEY = 187;

	/**
	 * Read only at index turn%2; pickSuitCards never picks a card whose rank number (1 to 13)
	 * equals that entry.
	 */
	static byte[] jokerTiles;
	/**
	 * Only its parity matters in the methods here: turn%2 selects which jokerTiles entry applies.
	 */
	static byte turn;
	static byte[] data;
	/**
	 * Indexed by the p or id argument of the pick and hint methods, so those must be 0 to 3.
	 */
	Player[] players = new Player[4];
	int state = 0;
	/**
	 * pickRowCards and hintCards return null unless this equals SplashCanvas.keys[3].
	 */
	public static int gate3 = 44039;
	/**
	 * pickSuitCards returns null unless this equals SplashCanvas.keys[7].
	 */
	public static int KEY_7 = 9554;

	/**
	 * Builds up to amount card codes of one suit from that suit's count table. table[i] holds how
	 * many copies (1 or 2) of rank index i the player has, and a card code is i+1+(suit-1)*13, so
	 * rank index 8 in suit 2 gives 22. withoutRank limits ranks: 0 allows all, a positive value
	 * allows only rank indices above (withoutRank-1)%13, and a negative value allows only those at
	 * or below (-withoutRank-1)%13. For 5 that is index 5 and up; for -5 it is index 4 and down.
	 */
	byte[] pickSuitCards(int p, boolean aggressiv, int amount, int suit, int withoutRank) {
		// On a mismatch the result is null rather than an empty array, so callers must handle
		// null.
		if(KEY_7 != SplashCanvas.keys[7]) {
			return null; 
		}
		byte[] list = new byte[0];
		byte[] table = null;
		// suit must be 1 to 4; any other value leaves table null.
		switch(suit) {
		case 1: table = players[p].intTable; break;
		case 2: table = players[p].newTable; break;
		case 3: table = players[p].hashTable; break;
		case 4: table = players[p].byteTable; break;
		}
		
		// Aggressive play spends rank indices 8, 11 and 3 first, singles before pairs. The passive
		// block at the end spends those ranks last instead.
		if(aggressiv) {
			// 2 Assen
			if(jokerTiles[turn%2] != 9 && table[8] == 1 && amount > 0 &&
				(withoutRank == 0 ||
				(withoutRank > 0 && (withoutRank-1)%13 < 8) ||
				(withoutRank < 0 && (-withoutRank-1)%13 >= 8))) {
				// Every branch takes one card per decrement and tests amount > 0, so the list
				// never grows past the requested size and may come back shorter.
				list = appendByte(list, 9+((suit-1)*13));
				amount--;
			}

			// 2 Buben
			if(jokerTiles[turn%2] != 12 && table[11] == 1 && amount > 0 &&
				(withoutRank == 0 ||
				(withoutRank > 0 && (withoutRank-1)%13 < 11) ||
				(withoutRank < 0 && (-withoutRank-1)%13 >= 11))) {
				list = appendByte(list, 12+((suit-1)*13));
				amount--;
			}

			// 2 Sieben
			if(jokerTiles[turn%2] != 4 && table[3] == 1 && amount > 0 &&
				(withoutRank == 0 ||
				(withoutRank > 0 && (withoutRank-1)%13 < 3) ||
				(withoutRank < 0 && (-withoutRank-1)%13 >= 3))) {
				list = appendByte(list, 4+((suit-1)*13));
				amount--;
			}

			// 2x 2 Assen
			if(jokerTiles[turn%2] != 9 && table[8] == 2 && amount > 0 &&
				(withoutRank == 0 ||
				(withoutRank > 0 && (withoutRank-1)%13 < 8) ||
				(withoutRank < 0 && (-withoutRank-1)%13 >= 8))) {
				// A pair is added whole only if amount allows; with amount 1, one copy is appended
				// and amount drops to 0.
				list = appendByte(list, 9+((suit-1)*13));
				if(--amount > 0) {
					list = appendByte(list, 9+((suit-1)*13));
					amount--;
				}
			}

			// 2x 2 Buben
			if(jokerTiles[turn%2] != 12 && table[11] == 2 && amount > 0 &&
				(withoutRank == 0 ||
				(withoutRank > 0 && (withoutRank-1)%13 < 11) ||
				(withoutRank < 0 && (-withoutRank-1)%13 >= 11))) {
				list = appendByte(list, 12+((suit-1)*13));
				if(--amount > 0) {
					list = appendByte(list, 12+((suit-1)*13));
					amount--;
				}
			}

			// 2x 2 Sieben
			if(jokerTiles[turn%2] != 4 && table[3] == 2 && amount > 0 &&
				(withoutRank == 0 ||
				(withoutRank > 0 && (withoutRank-1)%13 < 3) ||
				(withoutRank < 0 && (-withoutRank-1)%13 >= 3))) {
				list = appendByte(list, 4+((suit-1)*13));
				if(--amount > 0) {
					list = appendByte(list, 4+((suit-1)*13));
					amount--;
				}
			}
		}

		// 1 er ohne Asse, Bub, Sieben, trumpf
		for(int i = 0; i < 13; i++) {
			if(i != 3 && i != 8 && i != 11 && i+1 != jokerTiles[turn%2] && table[i] == 1 && amount > 0 &&
				(withoutRank == 0 ||
				(withoutRank > 0 && (withoutRank-1)%13 < i) ||
				(withoutRank < 0 && (-withoutRank-1)%13 >= i))) {
				list = appendByte(list, i+1+((suit-1)*13));
				amount--;
			}
		}

		// 2 er ohne Asse, Bub, Sieben, trumpf
		for(int i = 0; i < 13; i++) {
			if(i != 3 && i != 8 && i != 11 && i+1 != jokerTiles[turn%2] && table[i] == 2 && amount > 0 &&
				(withoutRank == 0 ||
				(withoutRank > 0 && (withoutRank-1)%13 < i) ||
				(withoutRank < 0 && (-withoutRank-1)%13 >= i))) {
				list = appendByte(list, i+1+((suit-1)*13));
				if(--amount > 0) {
					list = appendByte(list, i+1+((suit-1)*13));
					amount--;
				}
			}
		}

		// Passive order for the held-back ranks: a single then a pair of index 3, then singles of
		// 8 and 11, then pairs of 8 and 11.
		if(!aggressiv) {
			// 1 Sieben
			if(jokerTiles[turn%2] != 4 && table[3] == 1 && amount > 0 &&
				(withoutRank == 0 ||
				(withoutRank > 0 && (withoutRank-1)%13 < 3) ||
				(withoutRank < 0 && (-withoutRank-1)%13 >= 3))) {
				list = appendByte(list, 4+((suit-1)*13));
				amount--; 	
			}

			// 2 Sieben
			if(jokerTiles[turn%2] != 4 && table[3] == 2 && amount > 0 &&
				(withoutRank == 0 ||
				(withoutRank > 0 && (withoutRank-1)%13 < 3) ||
				(withoutRank < 0 && (-withoutRank-1)%13 >= 3))) {
				list = appendByte(list, 4+((suit-1)*13));
				if(--amount > 0) {
					list = appendByte(list, 4+((suit-1)*13));
					amount--; 	
				}
			}

			// 1 2 Asse
			if(jokerTiles[turn%2] != 9 && table[8] == 1 && amount > 0 &&
				(withoutRank == 0 ||
				(withoutRank > 0 && (withoutRank-1)%13 < 8) ||
				(withoutRank < 0 && (-withoutRank-1)%13 >= 8))) {
				list = appendByte(list, 9+((suit-1)*13));
				amount--; 	
			}

			// 1 2 Buben
			if(jokerTiles[turn%2] != 12 && table[11] == 1 && amount > 0 &&
				(withoutRank == 0 ||
				(withoutRank > 0 && (withoutRank-1)%13 < 11) ||
				(withoutRank < 0 && (-withoutRank-1)%13 >= 11))) {
				list = appendByte(list, 12+((suit-1)*13));
				amount--; 	
			}

			// 2x 2 Asse
			if(jokerTiles[turn%2] != 9 && table[8] == 2 && amount > 0 &&
				(withoutRank == 0 ||
				(withoutRank > 0 && (withoutRank-1)%13 < 8) ||
				(withoutRank < 0 && (-withoutRank-1)%13 >= 8))) {
				list = appendByte(list, 9+((suit-1)*13));
				if(--amount > 0) {
					list = appendByte(list, 9+((suit-1)*13));
					amount--; 	
				}
			}

			// 2x 2 Buben
			if(jokerTiles[turn%2] != 12 && table[11] == 2 && amount > 0 &&
				(withoutRank == 0 ||
				(withoutRank > 0 && (withoutRank-1)%13 < 11) ||
				(withoutRank < 0 && (-withoutRank-1)%13 >= 11))) {
				list = appendByte(list, 12+((suit-1)*13));
				if(--amount > 0) {
					list = appendByte(list, 12+((suit-1)*13));
					amount--; 	
				}
			}
		}

		return list;
	}
	
	/**
	 * @param p
	 * 			0 - 3
	 */
	byte[] pickRowCards(int p, boolean aggressiv, int amount, int trumpf) {
		if(gate3 != SplashCanvas.keys[3]) {
			return null; 
		}
		
		byte[] list = new byte[0];
		byte[] toPick = getPlayableCards(p);

		// Each aggressive loop takes single copies and pairs alike of its ranks, with indices 8
		// and 11 tried before 3.
		if(aggressiv) {
			// 2 Asse
			for(int i = 0; i < toPick.length; i++) {
				if( toPick[i] != 0 && 
					((toPick[i]-1)%13 == 8 || (toPick[i]-1)%13 == 11) && 
					amount > 0 &&
					(trumpf == 0 ||
					(trumpf > 0 && !beatsCard(trumpf, toPick[i], true)) ||
					(trumpf < 0 && beatsCard(-trumpf, toPick[i], true)))) {

					// With only one slot left, a pair is not split: i++ steps past the twin, so
					// both copies stay in toPick for later passes.
					if(i+1 < toPick.length && toPick[i] == toPick[i+1]) {

						if(amount > 1) {
							// toPick[i+1] is still nonzero when it is read, because only toPick[i]
							// has been cleared.
							byte[] a = appendByte(list, toPick[i]);
							toPick[i] = 0;
							amount--; 	
							list = appendByte(a, toPick[i+1]);
							toPick[i+1] = 0;
							amount--;
							i++;
						}
						else {
							i++;
						}
					}
					else {
						list = appendByte(list, toPick[i]);
						toPick[i] = 0;
						amount--; 	
					}
				}
			}

			// 2 Sieben
			for(int i = 0; i < toPick.length; i++) {
				if( toPick[i] != 0 && 
					(toPick[i]-1)%13 == 3 && 
					amount > 0 &&
					(trumpf == 0 ||
					(trumpf > 0 && !beatsCard(trumpf, toPick[i], true)) ||
					(trumpf < 0 && beatsCard(-trumpf, toPick[i], true)))) {

					if(i+1 < toPick.length && toPick[i] == toPick[i+1]) {

						if(amount > 1) {
							byte[] a = appendByte(list, toPick[i]);
							toPick[i] = 0;
							amount--; 	
							list = appendByte(a, toPick[i+1]);
							toPick[i+1] = 0;
							amount--;
							i++;
						}
						else {
							i++;
						}
					}
					else {
						list = appendByte(list, toPick[i]);
						toPick[i] = 0;
						amount--; 	
					}
				}
			}

			// 1 Asse
			for(int i = 0; i < toPick.length; i++) {
				if( toPick[i] != 0 &&
					((toPick[i]-1)%13 == 8 || (toPick[i]-1)%13 == 11) && 
					amount > 0 &&
					(trumpf == 0 ||
					(trumpf > 0 && !beatsCard(trumpf, toPick[i], true)) ||
					(trumpf < 0 && beatsCard(-trumpf, toPick[i], true)))) {

					if(i+1 < toPick.length && toPick[i] == toPick[i+1]) {

						if(amount > 1) {
							byte[] a = appendByte(list, toPick[i]);
							toPick[i] = 0;
							amount--; 	
							list = appendByte(a, toPick[i+1]);
							toPick[i+1] = 0;
							amount--;
							i++;
						}
						else {
							i++;
						}
					}
					else {
						list = appendByte(list, toPick[i]);
						toPick[i] = 0;
						amount--; 	
					}
				}
			}

			// 1 Sieben
			for(int i = 0; i < toPick.length; i++) {
				if( toPick[i] != 0 &&
					((toPick[i]-1)%13 == 3) && 
					amount > 0 &&
					(trumpf == 0 ||
					(trumpf > 0 && !beatsCard(trumpf, toPick[i], true)) ||
					(trumpf < 0 && beatsCard(-trumpf, toPick[i], true)))) {

					if(i+1 < toPick.length && toPick[i] == toPick[i+1]) {

						if(amount > 1) {
							byte[] a = appendByte(list, toPick[i]);
							toPick[i] = 0;
							amount--; 	
							list = appendByte(a, toPick[i+1]);
							toPick[i+1] = 0;
							amount--;
							i++;
						}
						else {
							i++;
						}
					}
					else {
						list = appendByte(list, toPick[i]);
						toPick[i] = 0;
						amount--; 	
					}
				}
			}
		}

		// 1 er ohne Asse, Bub, Sieben
		for(int i = 0; i < toPick.length; i++) {
			if( toPick[i] != 0 &&
				(trumpf == 0 ||
				(trumpf > 0 && !beatsCard(trumpf, toPick[i], true)) ||
				(trumpf < 0 && beatsCard(-trumpf, toPick[i], true))) &&
				amount > 0 &&
				(toPick[i]-1)%13 != 8 &&  (toPick[i]-1)%13 != 11 && (toPick[i]-1)%13 != 3) {

				// Pairs are left alone here for the next pass; i++ skips the twin.
				if(i+1 < toPick.length && toPick[i] == toPick[i+1]) {
					i++;
				}
				else {
					list = appendByte(list, toPick[i]);
					toPick[i] = 0;
					amount--; 	
				}
			}
		}

		// 2 er ohne Asse, Bub, Sieben
		for(int i = 0; i < toPick.length; i++) {
			// Because the pair test is part of the condition, only the first of two equal
			// neighbours starts a take. With one slot left, only that copy is taken and the twin
			// stays for the final pass.
			if( toPick[i] != 0 &&
				amount > 0 &&
				(trumpf == 0 ||
				(trumpf > 0 && !beatsCard(trumpf, toPick[i], true)) ||
				(trumpf < 0 && beatsCard(-trumpf, toPick[i], true))) &&
				(toPick[i]-1)%13 != 8 &&  (toPick[i]-1)%13 != 11 && (toPick[i]-1)%13 != 3 &&
				i+1 < toPick.length && toPick[i] == toPick[i+1]) {

				list = appendByte(list, toPick[i]);
				toPick[i] = 0;
				if(--amount > 0) {
					list = appendByte(list, toPick[i+1]);
					toPick[i+1] = 0;
					amount--;
				}
				i++;
			}
		}

		if(!aggressiv) {
			// Sieben, danach Asse
			for(int i = 0; i < toPick.length; i++) {
				// A single pass tests each card against index 3 first, then against index 8 or 11.
				if( toPick[i] != 0 ) {
					if( (toPick[i]-1)%13 == 3 && 
						amount > 0 &&
						(trumpf == 0 ||
						(trumpf > 0 && !beatsCard(trumpf, toPick[i], true)) ||
						(trumpf < 0 && beatsCard(-trumpf, toPick[i], true)))) {

						if(i+1 < toPick.length && toPick[i] == toPick[i+1]) {

							if(amount > 1) {
								byte[] a = appendByte(list, toPick[i]);
								toPick[i] = 0;
								amount--; 	
								list = appendByte(a, toPick[i+1]);
								toPick[i+1] = 0;
								amount--;
								i++;
								continue;
							}
							i++;
							continue;
						}
						// After this zeroing, the following test sees (0-1)%13, which is -1 in
						// Java, so the same entry cannot be taken twice.
						list = appendByte(list, toPick[i]);
						toPick[i] = 0;
						amount--; 	
					}

					if( ((toPick[i]-1)%13 == 8 || (toPick[i]-1)%13 == 11) && 
						amount > 0 &&
						(trumpf == 0 ||
						(trumpf > 0 && !beatsCard(trumpf, toPick[i], true)) ||
						(trumpf < 0 && beatsCard(-trumpf, toPick[i], true)))) {

						if(i+1 < toPick.length && toPick[i] == toPick[i+1]) {

							if(amount > 1) {
								byte[] a = appendByte(list, toPick[i]);
								toPick[i] = 0;
								amount--; 	
								list = appendByte(a, toPick[i+1]);
								toPick[i+1] = 0;
								amount--;
								i++;
							}
							else {
								i++;
							}
						}
						else {
							list = appendByte(list, toPick[i]);
							toPick[i] = 0;
							amount--; 	
						}
					}
				}
			}
		}

		// restliche Karten
		for(int i = 0; i < toPick.length; i++) {
			if( toPick[i] != 0 && toPick[i] > 0 &&
				(trumpf == 0 ||
				(trumpf > 0 && !beatsCard(trumpf, toPick[i], true)) ||
				(trumpf < 0 && beatsCard(-trumpf, toPick[i], true))) &&
				amount > 0) {
				list = appendByte(list, toPick[i]);
				toPick[i] = 0;
				amount--;
			}
		}

		return list;
	}
	
	/**
	 * Starts from pickRowCards for trumpf 0 or from pickSuitCards for 1 to 4; any other trumpf
	 * starts with an empty array. If getSuitCount(id, trumpf+1) is below amount, it tops up from
	 * players[id].outputBuffer. A card is added only if isTrumpCard (trumpf 0) or
	 * isOffSuitRank(card, trumpf) is false for it.
	 */
	public byte[] hintCards(int id, int amount, int trumpf, boolean aggressiv) {
		if(gate3 != SplashCanvas.keys[3]) {
			return null; 
		}
		byte[] cards = new byte[0];
		switch(trumpf) {
		case 0:
			cards = pickRowCards(id, aggressiv, amount, 0);
			break;
		case 1:
		case 2:
		case 3:
		case 4:
			cards = pickSuitCards(id, aggressiv, amount, trumpf, 0);
			break;
		}
		// cards2 starts at this count, not at cards.length, and every top-up loop stops once it
		// reaches amount. For amount 5 and a count of 3, the top-up adds at most 2 cards.
		int cards2 = getSuitCount(id, trumpf+1);
		if(cards2 < amount) {
			// aggressiv
			if(aggressiv) {
				// nur die Asse
				for(int i = 0; i < players[id].outputBuffer.length && cards2 < amount; i++) {
					if( players[id].outputBuffer[i] > 0 && 
						(trumpf == 0 ? !isTrumpCard(players[id].outputBuffer[i]) : 
							!isOffSuitRank(players[id].outputBuffer[i], trumpf)) &&
						(((players[id].outputBuffer[i]-1)%13 == 8) || ((players[id].outputBuffer[i]-1)%13 == 11))) {
						cards = appendByte(cards, players[id].outputBuffer[i]);
						cards2++;
					}
				}
	
				// nur Seiben
				for(int i = 0; i < players[id].outputBuffer.length && cards2 < amount; i++) {
					if( players[id].outputBuffer[i] > 0 && 
						(trumpf == 0 ? !isTrumpCard(players[id].outputBuffer[i]) : 
							!isOffSuitRank(players[id].outputBuffer[i], trumpf)) &&
						    (players[id].outputBuffer[i]-1)%13 == 3) {
						cards = appendByte(cards, players[id].outputBuffer[i]);
						cards2++;
					}
				}
			}

			//ohne Asse, Sieben
			for(int i = 1; i < players[id].forPairs.length && cards2 < amount; i++) {
				if( players[id].forPairs[i][0] - players[id].forPairs[i-1][0] == 1 &&
					(trumpf == 0 ? !isTrumpCard(players[id].outputBuffer[players[id].forPairs[i-1][0]]) : 
						!isOffSuitRank(players[id].outputBuffer[players[id].forPairs[i-1][0]], trumpf)) &&
					(players[id].outputBuffer[players[id].forPairs[i-1][0]]-1)%13 != 8 &&  (players[id].outputBuffer[players[id].forPairs[i-1][0]]-1)%13 != 11 && 
					(players[id].outputBuffer[players[id].forPairs[i-1][0]]-1)%13 != 3 && (players[id].outputBuffer[players[id].forPairs[i-1][0]]-1)%13 != 12) {
					cards = appendByte(cards, players[id].outputBuffer[players[id].forPairs[i-1][0]]);
					cards2++;
				}
			}
			for(int i = 1; i < players[id].forPairs.length && cards2 < amount; i++) {
				if( players[id].forPairs[i][0] - players[id].forPairs[i-1][0] == 2 &&
					(trumpf == 0 ? !isTrumpCard(players[id].outputBuffer[players[id].forPairs[i-1][0]]) : 
						!isOffSuitRank(players[id].outputBuffer[players[id].forPairs[i-1][0]], trumpf)) &&
					(players[id].outputBuffer[players[id].forPairs[i-1][0]]-1)%13 != 8 &&  (players[id].outputBuffer[players[id].forPairs[i-1][0]]-1)%13 != 11 &&
					(players[id].outputBuffer[players[id].forPairs[i-1][0]]-1)%13 != 3 && (players[id].outputBuffer[players[id].forPairs[i-1][0]]-1)%13 != 12) {
					cards = appendByte(cards, players[id].outputBuffer[players[id].forPairs[i-1][0]]);
					if(++cards2 < amount) {
						cards = appendByte(cards, players[id].outputBuffer[players[id].forPairs[i-1][0]]);
						cards2++;
					}
				}
			}

			// nur 2 er 
			for(int i = 1; i < players[id].forPairs.length && cards2 < amount; i++) {
				if( players[id].forPairs[i][0] - players[id].forPairs[i-1][0] == 1 &&
					(trumpf == 0 ? !isTrumpCard(players[id].outputBuffer[players[id].forPairs[i-1][0]]) : 
						!isOffSuitRank(players[id].outputBuffer[players[id].forPairs[i-1][0]], trumpf)) &&
					(players[id].outputBuffer[players[id].forPairs[i-1][0]]-1)%13 == 12) {
					cards = appendByte(cards, players[id].outputBuffer[players[id].forPairs[i-1][0]]);
					cards2++;
				}
			}
			for(int i = 1; i < players[id].forPairs.length && cards2 < amount; i++) {
				if( players[id].forPairs[i][0] - players[id].forPairs[i-1][0] == 2 &&
					(trumpf == 0 ? !isTrumpCard(players[id].outputBuffer[players[id].forPairs[i-1][0]]) : 
						!isOffSuitRank(players[id].outputBuffer[players[id].forPairs[i-1][0]], trumpf)) &&
					(players[id].outputBuffer[players[id].forPairs[i-1][0]]-1)%13 == 12) {
					cards = appendByte(cards, players[id].outputBuffer[players[id].forPairs[i-1][0]]);
					if(++cards2 < amount) {
						cards = appendByte(cards, players[id].outputBuffer[players[id].forPairs[i-1][0]]);
						cards2++;
					}
				}
			}
			
			// nur Kategorien in reihen mit lücken
			for(int i = 1; i < players[id].forPairs.length && cards2 < amount; i++) {
				// A step larger than 2 is treated as a run. j walks from forPairs[i-1][0] in steps
				// of 2 while below forPairs[i][0], adding each card twice while slots remain. For
				// entries 4 and 9, j visits 4, 6 and 8.
				if( players[id].forPairs[i][0] - players[id].forPairs[i-1][0] > 2 ) {
					int j = players[id].forPairs[i-1][0];
					if( (trumpf == 0 ? !isTrumpCard(players[id].outputBuffer[j]) : 
						!isOffSuitRank(players[id].outputBuffer[j], trumpf)) &&
						(players[id].outputBuffer[j]-1)%13 != 8 &&  
						(players[id].outputBuffer[j]-1)%13 != 11 &&
						(players[id].outputBuffer[j]-1)%13 != 3) {
						do {
							cards = appendByte(cards, players[id].outputBuffer[j]);
							if(++cards2 < amount) {
								cards = appendByte(cards, players[id].outputBuffer[j]);
								cards2++;
							}
							j += 2;
						} while(cards2 < amount && j < players[id].forPairs[i][0]);
					}
				}
			}

			// In passive play, index 3 cards and then index 8 or 11 cards are added only after
			// every other top-up source.
			if(!aggressiv) {
				// nur Seiben
				for(int i = 0; i < players[id].outputBuffer.length && cards2 < amount; i++) {
					if( players[id].outputBuffer[i] > 0 && 
						(trumpf == 0 ? !isTrumpCard(players[id].outputBuffer[i]) : 
							!isOffSuitRank(players[id].outputBuffer[i], trumpf)) &&
						(players[id].outputBuffer[i]-1)%13 == 3) {
						cards = appendByte(cards, players[id].outputBuffer[i]);
						cards2++;
					}
				}
		
				//Asse suchen
				for(int i = 0; i < players[id].outputBuffer.length && cards2 < amount; i++) {
					if( players[id].outputBuffer[i] > 0 && 
						(trumpf == 0 ? !isTrumpCard(players[id].outputBuffer[i]) : 
							!isOffSuitRank(players[id].outputBuffer[i], trumpf)) &&
						((players[id].outputBuffer[i]-1)%13 == 8 || (players[id].outputBuffer[i]-1)%13 == 11)) {
						cards = appendByte(cards, players[id].outputBuffer[i]);
						cards2++;
					}
				}
			}
		}

		// The length is the first pick plus whatever the top-up added, so it need not equal
		// amount.
		return cards;
	}

}
