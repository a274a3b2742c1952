/**
 * Decides which of four seats wins a trick in a trump card game with level ranks and two jokers,
 * and deals single cards from shared pools. Card codes 1-52 have suit (c-1)/13+1 and rank
 * (c-1)%13+1, and 53 and 54 are TRUMP2 and TRUMP3; a card is trump if it is a joker, has rank
 * levels[turn % 2] or has suit trumpRank. pickCard cuts the current play out of each Pile's hand,
 * then chooseWinner and decideTrick walk the later seats recursively, comparing each reply with
 * the current winner through classifyGroup, classifyCombo, isValidPlay, beatsCard and a
 * backtracking group-fitting search. Each public method first compares a gate field with the same
 * slot of SplashCanvas.keys and returns 0, false or nothing on a mismatch.
 */
public final class CardGame {
	public static final short KEY = 187;

    /**
     * Number of decks; dealCards stops once lastIndex0 reaches 54 times this.
     */
    static byte deckCount;
    static byte lastIndex0;
    /**
     * The current play sits at hand positions cardGroup[activeIndex - 1] up to
     * cardGroup[activeIndex] - 1, so this must be at least 1.
     */
    static byte activeIndex;
    static byte trumpRank;
    static byte[] levels;
    static byte turn;
    static byte handSize;
    /**
     * Remaining copies of each code: ini holds 1-13, minus 14-26, two 27-39, three 40-52, and
     * jokers holds 53 and 54.
     */
    static byte[] ini;
    static byte[] minus;
    static byte[] two;
    static byte[] three;
    static byte[] jokers;
    /**
     * Group sizes of a mixed lead, copied in by decideTrick at the first comparison and reused for
     * later trump replies.
     */
    static int[] cards;
    /**
     * Combo class of the lead from classifyCombo, set only when chooseWinner runs with i == 2.
     */
    int handType;
    static byte[] cardGroup;
    static final int TRUMP2 = 53;
    static final int TRUMP3 = 54;
    Pile[] piles = new Pile[4];
    String[] suitN = {"", "黑桃", "红桃", "梅花", "方块", "小王", "大王"};
    public static int gate0=15828+48234;
    public static int gate1=46865-46536;
    public static int gate3=20929+23110;
    public static int gate4=8436+29534;
    public static int gate6=20003+17466;
    public static int gate7=50001-40447;



/**
 * Turns classifyGroup's result into the lead suit (0 all trump, -1 mixed, else the suit number)
 * and starts the chain at i = 2 with the next seat as the first challenger.
 */
public int pickCard(int self, final int difficulty) {
    if(gate6!=SplashCanvas.keys[6])return 0;
    int[] cards = new int[cardGroup[activeIndex] - cardGroup[activeIndex - 1]];
    for (int i = 0; i < cards.length; i++) {
    cards[i] = piles[self].hand[cardGroup[activeIndex - 1] + i];
}
    return chooseWinner(self, nextIndex(self), false, classifyGroup(cards) - 1, 2, difficulty);
}

/**
 * w0 is the seat winning so far and w1 the seat compared with it, both read at the same hand
 * offsets; the chain recurses to nextIndex(w1) while i < difficulty, so difficulty 4 compares the
 * replies at i = 2, 3 and 4.
 */
public int chooseWinner(int w0, int w1, boolean friend, final int suit, int i, final int difficulty) {
    if(gate3!=SplashCanvas.keys[3])return 0;
    int size = cardGroup[activeIndex] - cardGroup[activeIndex - 1];
    int[] a0 = new int[size];
    int[] n0 = new int[size];
    for (int a = 0; a < a0.length; a++) {
    a0[a] = piles[w1].hand[cardGroup[activeIndex - 1] + a];
    n0[a] = piles[w0].hand[cardGroup[activeIndex - 1] + a];
}
    int t0 = classifyGroup(n0);
    int t1 = classifyGroup(a0);
    if (i == 2) {
    handType = classifyCombo(n0, t0 == 1);
}
    int s1 = classifyCombo(a0, t1 == 1);
    // For an all-trump lead only an all-trump reply can take over, as isValidPlay decides; any
    // other reply leaves w0.
    if (suit == 0) {
    if (t1 == 1) {
    if (i < difficulty) {
    return chooseWinner(isValidPlay(n0, a0) ? w0 : w1, nextIndex(w1), friend, suit, ++i, difficulty);
}
    return isValidPlay(n0, a0) ? w0 : w1;
}
    else
    {
    if (i < difficulty) {
    return chooseWinner(w0, nextIndex(w1), friend, suit, ++i, difficulty);
}
    return w0;
}
}
    else {
    return decideTrick(t1, friend, n0, a0, w0, w1, suit, i, handType, s1, difficulty);
}
}

/**
 * Both arrays are changed in place: slot 0 of each is zeroed and left out, and u is reordered by
 * Sorter.sortStep before the search.
 */
public boolean findCombination(int[] u, int[] v, int[] result) {
    if(gate3!=SplashCanvas.keys[3])return false;
    u[0] = 0;
    v[0] = 0;
    Sorter.sortStep(0, true, u);
    int[] temp = new int[u.length];
    return searchCombination(u, v, u.length - 1, v.length - 1, result, temp);
}

/**
 * path[0] keeps u's original slot 0, and path[p] then receives the capacity index chosen for group
 * p.
 */
public boolean findCombinationTracked(int[] u, int[] v, int[] result, int[] path) {
    if(gate7!=SplashCanvas.keys[7])return false;
    path[0] = u[0];
    u[0] = 0;
    v[0] = 0;
    Sorter.sortStep(0, true, u);
    return searchCombination(u, v, u.length - 1, v.length - 1, result, path);
}

// Backtracking search that fits every group size in u into the capacities in v
public boolean searchCombination(int[] u, int[] v, int p, int q, int[] path, int[] bestRun) {
    if(gate7!=SplashCanvas.keys[7])return false;
    // Slot 0 is a sentinel, so p == 0 means every group has been placed.
    if (p == 0) {
    return true;
}
    else if (v[q] >= u[p]) {
    int c = u[p];
    // While path[2] is 0 the next placement records its capacity index in path[0] and its size in
    // path[1]; any undo clears all three.
    if (path[2] == 0) {
    path[2] = 1;
    path[0] = q;
    path[1] = u[p];
}
    // The next group restarts at the last capacity, so groups share one while it has room.
    // Example: u = {0,2,1}, v = {0,3}: size 1 leaves v[1] at 2, size 2 leaves 0, and p reaches 0.
    v[q] -= u[p];
    bestRun[p] = q;
    u[p] = 0;
    if (searchCombination(u, v, p - 1, v.length - 1, path, bestRun)) {
    return true;
}
    // u[p] is restored before being added back, so v[q] regains the right amount.
    u[p] = c;
    bestRun[p] = 0;
    v[q] += u[p];
    if (path[2] == 1) {
    path[0] = 0;
    path[1] = 0;
    path[2] = 0;
}
    if (q > 0) {
    return searchCombination(u, v, p, q - 1, path, bestRun);
}
}

else if (q != 0) {
    return searchCombination(u, v, p, q - 1, path, bestRun);
}
    return false;
}

/**
 * handType here is the lead's class passed down; friend turns true once an all-trump reply has
 * taken the trick from a non-trump lead.
 */
public int decideTrick(int t1, boolean friend, int[] n0, int[] a0, int w0, int w1, final int suit, int i, int handType, int s1, final int difficulty) {
    if(gate3!=SplashCanvas.keys[3])return 0;
    if (t1 == 1) {
    if (friend) {
    if (handType == 2) {
    int[] t = new int[cards.length];
    System.arraycopy(cards, 0, t, 0, cards.length);
    int[] v1 = splitIntoGroups(a0, true);
    int[] v1t = new int[v1.length];
    System.arraycopy(v1, 0, v1t, 0, v1.length);
    int[] record1 = new int[3];
    // When the challenger's trump groups can hold the lead's sizes, w0's fit is computed too and
    // the two are ranked by the card the first placement points to; otherwise w0 keeps the trick,
    // with the chain continuing while i < 4.
    if (findCombination(t, v1, record1)) {
    int[] v0 = splitIntoGroups(n0, true);
    int[] v0t = new int[v0.length];
    System.arraycopy(v0, 0, v0t, 0, v0.length);
    int[] record0 = new int[3];
    System.arraycopy(cards, 0, t, 0, cards.length);
    findCombination(t, v0, record0);
    Sorter.sortStep(0, true, n0);
    sortTrumpFirst(n0);
    Sorter.sortStep(0, true, a0);
    sortTrumpFirst(a0);
    boolean c = false;
    // record1[1] is the size of the first group placed; 0 compares the last cards after sorting.
    if (record1[1] != 0) {
    if (record1[1] == 1) {
    int pr0 = 0, pr1 = 0;
    for (int l = 0; l < n0.length - 1; l++) {
    if (n0[l] == n0[l + 1]) {
    pr0 = n0[l];
}
    if (a0[l] == a0[l + 1]) {
    pr1 = a0[l];
}
}
    if (beatsCard(pr0, pr1, true)) {
    c = true;
}
}
    else {
    // Example: v0t = {0,2,4} and record0 = {2,2,1} give num0 = 2 + (4 - 2) + 1 = 5, so the card at
    // the fifth adjacent equal match in n0 is compared.
    int num0 = 0, num1 = 0;
    for (int k = 1; k < record0[0]; k++) {
    num0 += v0t[k];
}
    num0 += v0t[record0[0]] - record0[1];
    num0++;
    for (int k = 1; k < n0.length; k++) {
    if (n0[k] == n0[k - 1]) {
    num0--;
    if (num0 <= 0) {
    num0 = n0[k];
    k = n0.length;
}
}
}
    for (int k = 1; k < record1[0]; k++) {
    num1 += v1t[k];
}
    num1 += v1t[record1[0]] - record1[1];
    num1++;
    for (int k = 1; k < a0.length; k++) {
    if (a0[k] == a0[k - 1]) {
    num1--;
    if (num1 <= 0) {
    num1 = a0[k];
    k = a0.length;
}
}
}
    if (beatsCard(num0, num1, true)) {
    c = true;
}
}
}
    else {
    if (beatsCard(n0[n0.length - 1], a0[a0.length - 1], true)) {
    c = true;
}
}
    // beatsCard returns true on equal codes, so ties stay with w0.
    if (c) {
    if (i < difficulty) {
    return chooseWinner(w0, nextIndex(w1), friend, suit, ++i, difficulty);
}
    return w0;
}
    else {
    if (i < difficulty) {
    return chooseWinner(w1, nextIndex(w1), friend, suit, ++i, difficulty);
}
    return w1;
}
}
    if (i < 4) {
    return chooseWinner(w0, nextIndex(w1), friend, suit, ++i, difficulty);
}
    return w0;
}
    else {
    if (i < difficulty) {
    return chooseWinner(isValidPlay(n0, a0) ? w0 : w1, nextIndex(w1), friend, suit, ++i, difficulty);
}
    return isValidPlay(n0, a0) ? w0 : w1;
}
}
    else {
    // A mixed lead is split into group sizes and the trump reply wins only if its groups can hold
    // them, which sets friend for the rest of the chain.
    if (handType == 2) {
    int[] v2 = splitIntoGroups(n0, false);
    if (i == 2) {
    System.arraycopy(v2, 0, cards, 0, v2.length);
}
    if (!findCombination(v2, splitIntoGroups(a0, true), new int[3])) {
    if (i < difficulty) {
    return chooseWinner(w0, nextIndex(w1), friend, suit, ++i, difficulty);
}
    return w0;
}
    else {
    boolean c = true;
    if (i < difficulty) {
    return chooseWinner(w1, nextIndex(w1), c, suit, ++i, difficulty);
}
    return w1;
}
}
    else {
    // Any other lead is taken when the classes match or both are pair runs.
    if (handType == s1 || (handType > 2 && s1 > 2)) {
    friend = true;
}
    if (i < 4) {
    return chooseWinner(friend ? w1 : w0, nextIndex(w1), friend, suit, ++i, difficulty);
}
    return friend ? w1 : w0;
}
}
}
    else if (t1 == suit + 1) {
    if (handType == 2) {
    if (i < difficulty) {
    return chooseWinner(w0, nextIndex(w1), friend, suit, ++i, difficulty);
}
    return w0;
}
    int c = w0;
    if (friend) {
    if (i < difficulty) {
    return chooseWinner(w0, nextIndex(w1), friend, suit, ++i, difficulty);
}
    return w0;
}
    else if (handType == s1 || (handType > 2 && s1 > 2)) {
    if (handType == s1) {
    if (a0[0] > n0[0]) {
    c = w1;
}
}
    else if (handType < s1) {
    c = w1;
}
    if (i < difficulty) {
    return chooseWinner(c, nextIndex(w1), friend, suit, ++i, difficulty);
}
    return c;
}
    else {
    if (i < difficulty) {
    return chooseWinner(w0, nextIndex(w1), friend, suit, ++i, difficulty);
}
    return w0;
}
}
    else {
    if (i < difficulty) {
    return chooseWinner(w0, nextIndex(w1), friend, suit, ++i, difficulty);
}
    return w0;
}
}

/**
 * Returns true when n0 holds against a0: a single or pair falls only to a higher card of the same
 * class, class 2 always holds, and a run falls only to a run whose lowest card beats it.
 */
public boolean isValidPlay(int[] n0, int[] a0) {
    if(gate7!=SplashCanvas.keys[7])return false;
    int size = cardGroup[activeIndex] - cardGroup[activeIndex - 1];
    int p0 = n0[0];
    int p1 = a0[0];
    int s0 = classifyCombo(n0, true);
    int s1 = classifyCombo(a0, true);
    if (s0 == 1) {
    if (s1 == 1) {
    if (beatsCard(p0, p1, true)) {
    return true;
}
    else {
    return false;
}
}
    else {
    return true;
}
}
    else if (s0 == 0) {
    if (beatsCard(p0, p1, true)) {
    return true;
}
    else {
    return false;
}
}
    else if (s0 == 2) {
    return true;
}
    else {
    if (s1 > 2) {
    if (beatsCard(s0 - 3, s1 - 3, true)) {
    return true;
}
    else {
    return false;
}
}
    else {
    return true;
}
}
}

/**
 * True when p0 is at least as strong as p1: TRUMP3, then TRUMP2, then level-rank cards with the
 * trump-suit one first, then plain codes. Example: level 5, trumpRank 2: 18 (rank 5, suit 2) beats
 * 5 (rank 5, suit 1).
 */
public boolean beatsCard(int p0, int p1, boolean hasSuit) {
    if(gate1!=SplashCanvas.keys[1])return false;
    if (hasSuit) {
    if (p0 == TRUMP3) {
    return true;
}
    else if (p0 == TRUMP2) {
    if (p1 == TRUMP3) {
    return false;
}
    else {
    return true;
}
}
    else {
    if (p1 > 52) {
    return false;
}
    else {
    if ((p0 - 1) % 13 + 1 == levels[turn % 2]) {
    if ((p1 - 1) % 13 + 1 == levels[turn % 2]) {
    if ((p0 - 1) / 13 + 1 == trumpRank) {
    return true;
}
    else {
    if ((p1 - 1) / 13 + 1 == trumpRank) {
    return false;
}
    else {
    return true;
}
}
}
    else {
    return true;
}
}
    else {
    if ((p1 - 1) % 13 + 1 == levels[turn % 2]) {
    return false;
}
else
    {
    // Outside jokers and level cards only the code numbers decide, not trumpRank.
    if (p1 > p0) {
    return false;
}
    else {
    return true;
}
}
}
}
}
}
    else {
    if (p1 > p0) {
    return false;
}
    else {
    return true;
}
}
}

/**
 * Example: trumpRank 3, level 5, cards {2, 7}: neither is trump and both are suit 1, so the result
 * is 2.
 */
public int classifyGroup(int[] a0) {
    if(gate1!=SplashCanvas.keys[1])return 0;
    boolean trump = false;
    for (int i = 0; i < a0.length; i++) {
    if (a0[i] > 52) {
    trump = true;
    i = a0.length;
}
    else if ((a0[i] - 1) % 13 + 1 == levels[turn % 2] || (a0[i] - 1) / 13 + 1 == trumpRank) {
    trump = true;
    i = a0.length;
}
}
    if (trump) {
    boolean al = true;
    for (int i = 0; i < a0.length; i++) {
    if (a0[i] < 53) {
    if ((a0[i] - 1) % 13 + 1 == levels[turn % 2] || (a0[i] - 1) / 13 + 1 == trumpRank) {
}
    else {
    al = false;
    i = a0.length;
}
}
}
    if (al) {
    return 1;
}
    else {
    return 0;
}
}
    else {
    int suit = (a0[0] - 1) / 13 + 1;
    boolean al = true;
    for (int j = 0; j < a0.length; j++) {
    if ((a0[j] - 1) / 13 + 1 != suit) {
    al = false;
    j = a0.length;
}
}
    if (al) {
    return 1 + suit;
}
    else {
    return 0;
}
}
}

// 0: at most one card, 1: pair, 2: anything else, 3 + lowest card: run of consecutive pairs
public int classifyCombo(int[] n0, boolean hasSuit) {
    if(gate7!=SplashCanvas.keys[7])return 0;
    if (n0.length <= 1) {
    return 0;
}
    else if (n0.length == 2) {
    if (n0[0] == n0[1]) {
    return 1;
}
    else {
    return 2;
}
}
    else {
    // Longer even hands must pair off exactly; matched pairs are zeroed in the copy and any
    // leftover card gives class 2.
    if (n0.length % 2 != 0) {
    return 2;
}
    else {
    int[] cards = new int[n0.length];
    System.arraycopy(n0, 0, cards, 0, n0.length);
    boolean mz = true;
    for (int i = 0; i < cards.length; i++) {
    for (int j = i + 1; j < cards.length; j++) {
    if (cards[i] == 0 || cards[i] == cards[j]) {
    if (cards[i] != 0) {
    cards[j] = 0;
    cards[i] = 0;
}
    j = cards.length;
}
}
    if (cards[i] != 0) {
    mz = false;
    i = cards.length;
}
}
    // n0 itself is sorted here, with trumps moved to the end when hasSuit; count starts at 1 and
    // each pair linked to the next rank adds one.
    if (mz) {
    int count = 1;
    Sorter.sortStep(0, true, n0);
    if (hasSuit) {
    sortTrumpFirst(n0);
}
    int p0 = 0;
    while (p0 < n0.length) {
    boolean ll = true;
    // Example: level 4, {3,3,5,5}: 5 - 3 = 2 and rank 3 + 1 is the level, so the pairs link and,
    // with n0[0] = 3, the result is 6.
    for (int j = 0; j < n0.length; j += 2) {
    if (hasSuit) {
    if (n0[p0] == TRUMP2) {
    if (n0[j] == TRUMP3) {
    count++;
    p0 = j;
    j = n0.length;
    ll = false;
}
}
    else if (n0[p0] == TRUMP3) {
    j = n0.length;
}
    else {
    if ((n0[p0] - 1) % 13 + 1 == levels[turn % 2]) {
    if ((n0[p0] - 1) / 13 + 1 == trumpRank) {
    if (n0[j] == TRUMP2) {
    count++;
    p0 = j;
    j = n0.length;
    ll = false;
}
}
    else {
    if ((n0[j] - 1) % 13 + 1 == levels[turn % 2] && (n0[j] - 1) / 13 + 1 == trumpRank) {
    count++;
    p0 = j;
    j = n0.length;
    ll = false;
}
}
}
    else if ((n0[p0] - 1) % 13 == (levels[turn % 2] == 13 ? 11 : 12)) {
    if ((n0[j] - 1) % 13 + 1 == levels[turn % 2] && (n0[j] - 1) / 13 + 1 != trumpRank) {
    count++;
    p0 = j;
    j = n0.length;
    ll = false;
}
}
    else if ((n0[j] - 1) % 13 + 1 != levels[turn % 2] && n0[j] - n0[p0] == 1 || p0 + 1 < n0.length
            && (n0[p0] - 1) % 13 + 2 == levels[turn % 2] && n0[j] - n0[p0] == 2) {
    count++;
    p0 = j;
    j = n0.length;
    ll = false;
}
}
}
    else if ((n0[j] - 1) % 13 + 1 != levels[turn % 2] && n0[j] - n0[p0] == 1 || p0 + 1 < n0.length
            && (n0[p0] - 1) % 13 + 2 == levels[turn % 2] && n0[j] - n0[p0] == 2) {
    count++;
    p0 = j;
    j = n0.length;
    ll = false;
}
}
    if (ll) {
    p0 = n0.length;
}
}
    if (count < n0.length / 2) {
    return 2;
}
    else {
    return 3 + n0[0];
}
}
    else {
    return 2;
}
}
}
}

/**
 * Each category is pushed to the end in turn, so the order ends with off-suit level cards by suit,
 * the trump-suit level card, TRUMP2 and TRUMP3.
 */
public void sortTrumpFirst(int[] a0) {
    if(gate6!=SplashCanvas.keys[6])return;
    for (int i = 0; i < 7; i++) {
    moveCategoryFirst(a0, 0, i);
}
}

// Moves the cards of one trump category to the end of the unsorted part of the array
public void moveCategoryFirst(int[] a0, int dis, final int categ) {
    if(gate0!=SplashCanvas.keys[0])return;
    for (int i = 0; i < a0.length - dis; i++) {
    boolean mCat = false;
    switch (categ) {
    case 0:
        if ((a0[i] - 1) % 13 + 1 == levels[turn % 2] && (a0[i] - 1) / 13 == 0 && (a0[i] - 1) / 13 + 1 != trumpRank) {
    mCat = true;
}
    break;
    case 1:
        if ((a0[i] - 1) % 13 + 1 == levels[turn % 2] && (a0[i] - 1) / 13 == 1 && (a0[i] - 1) / 13 + 1 != trumpRank) {
    mCat = true;
}
    break;
    case 2:
        if ((a0[i] - 1) % 13 + 1 == levels[turn % 2] && (a0[i] - 1) / 13 == 2 && (a0[i] - 1) / 13 + 1 != trumpRank) {
    mCat = true;
}
    break;
    case 3:
        if ((a0[i] - 1) % 13 + 1 == levels[turn % 2] && (a0[i] - 1) / 13 == 3 && (a0[i] - 1) / 13 + 1 != trumpRank) {
    mCat = true;
}
    break;
    case 4:
        if ((a0[i] - 1) % 13 + 1 == levels[turn % 2] && (a0[i] - 1) / 13 + 1 == trumpRank) {
    mCat = true;
}
    break;
    case 5:
        if (a0[i] == TRUMP2) {
    mCat = true;
}
    break;
    case 6:
        if (a0[i] == TRUMP3) {
    mCat = true;
}
    break;
}
    if (mCat) {
    // The match moves to index length - 1 - dis and the cards after it shift left; the scan then
    // restarts while dis is below 9 for categories 0-3 or below 3 for 4-6.
    int[] T0 = new int[a0.length - dis];
    System.arraycopy(a0, 0, T0, 0, T0.length);


    System.arraycopy(T0, 0, a0, 0, i);
    a0[a0.length - 1 - dis] = T0[i];
    System.arraycopy(T0, i + 1, a0, i, T0.length - i - 1);

    dis++;
    if (categ < 4 && dis < 9 || categ >= 4 && dis < 3) {
    moveCategoryFirst(a0, dis, categ);
}
}
}
}

public boolean isTrumpCard(int a) {
    if(gate6!=SplashCanvas.keys[6])return false;
    if (a > 52) {
    return true;
}
    else if ((a - 1) % 13 + 1 == levels[turn % 2] || (a - 1) / 13 + 1 == trumpRank) {
    return true;
}
    else {
    return false;
}
}

/**
 * True only for a non-joker card of suit categ whose rank is not the level rank.
 */
public boolean isOffSuitRank(int a, int categ) {
    if(gate4!=SplashCanvas.keys[4])return false;
    if (a < 53) {
    if ((a - 1) % 13 + 1 != levels[turn % 2] && (a - 1) / 13 + 1 == categ) {
    return true;
}
else
    {
    return false;
}
}
else
    {
    return false;
}
}

/**
 * Deals one card to seat idNum: from one past a random code it cycles through 1-54 and moves one
 * copy of the first code still in its pool into the Pile's count array, storing that code in
 * handSize.
 */
public void dealCards(int idNum) {
    if(gate6!=SplashCanvas.keys[6])return;
    boolean over = true;
    int cr = randomInt(53) + 1;
    do {
    cr++;
    if (cr > 54) {
    cr = 1;
}
    if (cr < 14) {
    if (ini[cr - 1] > 0) {
    ini[cr - 1]--;
    piles[idNum].suit0[cr - 1]++;
    ++ lastIndex0;
    over = false;
}
}
    else if (cr < 27) {
    if (minus[cr - 14] > 0) {
    minus[cr - 14]--;
    piles[idNum].suit1[cr - 14]++;
    ++ lastIndex0;
    over = false;
}
}
    else if (cr < 40) {
    if (two[cr - 27] > 0) {
    two[cr - 27]--;
    piles[idNum].suit2[cr - 27]++;
    ++ lastIndex0;
    over = false;
}
}
    else if (cr < 53) {
    if (three[cr - 40] > 0) {
    three[cr - 40]--;
    piles[idNum].suit3[cr - 40]++;
    ++ lastIndex0;
    over = false;
}
}
    else {
    if (jokers[cr - 53] > 0) {
    jokers[cr - 53]--;
    piles[idNum].jokers[cr - 53]++;
    ++ lastIndex0;
    over = false;
}
}
    if (!over) {
    handSize = (byte) cr;
}
} while (over && lastIndex0 < 54 * deckCount);
}
}
