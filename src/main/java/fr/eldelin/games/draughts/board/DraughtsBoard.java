/*
 * Holds a ten-by-ten draughts position as three 64-bit bitboards (white pieces, black pieces,
 * queens) over 54 bit positions, with a Zobrist hash kept beside them. setPiece writes one square
 * and recomputes the hash from scratch. makeMove and undoMove change the bitboards and XOR the
 * hash incrementally, so a search can apply and revert moves in matched pairs on one shared board.
 * pieceAt maps a row and column back to a Piece and checks the bitboard invariants. evaluate
 * scores the position from shift-and-mask features, isQuiet reports whether the given side has a
 * capture, and copy and clone return field-by-field clones.
 */
package fr.eldelin.games.draughts.board;

import fr.eldelin.games.draughts.engine.error.OutOfBoardException;
import fr.eldelin.games.game.MoveFactory;
import fr.eldelin.games.board2.Position;

/**
 * Implements Cloneable so that cloneBoard can rely on Object.clone; the bitboards declared here
 * are primitive longs, so a clone's copies of them change independently of the source board.
 */
public final class DraughtsBoard extends Board implements Cloneable {
    // Zobrist keys indexed by kind * 54 + square; kinds: 0 black pawn, 1 white pawn, 2 black queen, 3 white queen, 4 empty square
    static final long[] zobristKeys = {1121367295267103285L, -5623393787110512917L, 5524335756885305909L, 1034573290447832999L, 3884240357130890481L, 7753917245930455917L, 5652942606974970613L, -2486805484157607270L, -6707405276512017664L, -6431256146245433495L, -8212749279359156814L, 2391708127900132045L, -8967676646491160445L, -8991077487218728319L, -8768403207957513225L, -6752415846448550820L, 3381076356781435151L, -5531985129250440471L, 4225501275353999874L, -3623975953693233353L, 653643716329284141L, -6550925400250176532L, 5461412785462401351L, -6256465308963943008L, 5302889112930164184L, 2523498632632063079L, 5713984643978402539L, 1669825447011111599L, 6260568626846143746L, -3033916760212245172L, 3656128999967310409L, 7292661230219180241L, 786894531380245007L, -703145291485863903L, 2102177414627997553L, -6788615706285850555L, 2505964711594986327L, -2520932748379343489L, -5694219288576157276L, -4481125368553908834L, 5643140363413007785L, 1433036914921943955L, -3985882879956684326L, 3396189339545880644L, -3332669019496876349L, -356031515229662049L, -3916192516799187652L, -825648722947125006L, 8001983972757438427L, 1790945456100408698L, 8041374473558595497L, 6737243976504174649L, 6437097086773319705L, -5936896513510540276L, -8909722777192616395L, -8486112737121080068L, 5241234336494047002L, 3790710009240982996L, 5721445608840323494L, 3108211998099839730L, 7021530128508522351L, 1230180354181949026L, -6269339844775497482L, 5804487823542178088L, -8877377532686661348L, -4288898719530218020L, -8865950958803926060L, -118122448038483844L, -3476692072917783527L, -5643366853554491523L, 8753134676502039842L, -219171592195974621L, 9078269064507257556L, -7016584321717256174L, 4497408312344132984L, 3716441466553234979L, 2706365490897468589L, -2547842005681724293L, 7067230449701864864L, -5619933820569818662L, 4817878664082585721L, 4438702514648490032L, 8672471960516733208L, 8226653394878617205L, 6427259832031420160L, -4438765201773915207L, -2761932160784965485L, -4316501483768891526L, -9197673343492293249L, 4437818271353604917L, -6970409923984061320L, 5281953462275332415L, 1436657457080946727L, -354621315985072940L, -1539022156337006751L, 6814246423595982704L, 6723323552629468316L, -2574521683132508323L, -5892189991135942498L, -3054748975965004915L, 9037865002308090998L, 4469997528294949033L, 2134133675298129584L, -1570031172557245591L, -8070174823710505021L, 7806745446571369510L, -6636943037410571826L, 8124398029930895276L, -171781616275910781L, 6741531118581641557L, -4688232950454157725L, 6209205077864499794L, 3948192928006338603L, -1323222526118237621L, 7401288559451559822L, -6060363796876233429L, -7044519362837117917L, -2902183168000237004L, -5194979999027359328L, -6613949217812885415L, 4369685371515936328L, 4247503031669705676L, 8174867758952293538L, 1590585060206041300L, -809469342842473365L, -8259734910730119196L, 8415680510319904460L, 6443273708137518825L, 5963794611056386511L, 9110073762261246947L, -2238384673046331633L, -8112667997070641993L, -4761855182436144721L, 8087417368611272770L, -8026310704018028660L, -5459214229458295631L, -4018178521302646346L, -2472657183451982065L, -4891377354505715685L, 3047212774670604319L, -7807848893561115515L, 4121609927169120875L, 4588199212098613445L, -3966353412410309220L, -3989282635937586128L, -8180249105055325428L, -8117503010311136182L, -2641760713589915751L, 7398504386658948289L, 8626337207880128188L, -5629596028680756580L, -1907089661519029543L, -3840392105269926220L, -4246592287028105513L, -5480370412814109854L, 8747158789311603955L, -6590809757361186439L, -8405935759406885167L, -1889643912743710602L, -2460577268130911532L, 4035189826992139766L, 3258515455616178862L, -2519398331958779800L, -3583294272471544006L, 3682479996572115202L, 6373359311023220104L, -6524822085837205256L, 2402365495406309689L, -7594723320884513301L, -2389705733198540787L, -4421053244289513057L, -5080085872976649542L, -6146970242807361295L, -3962228564056326401L, -6479927127310864889L, -4972806751748755721L, -4769943726140071480L, -56536193980313166L, 292220961292202127L, -6493832101981392639L, 8619319854548688410L, 7682880832425599121L, 237794295396873416L, -7150242306386314694L, -2390244643592319997L, 9222092618974677913L, -7318469183548751366L, -3243723549320214309L, -3725397014694290285L, -5003609835788232485L, -8113762645368011360L, -2923036926022381969L, 7678854970771527248L, -6007038199508884737L, 8411771227592336871L, 3712530104040031830L, -8294514616932855887L, -1075455236637534276L, -5681702879501638604L, -6939136031146763196L, 2112411826999474596L, 8628555577110185569L, 1574190131046141851L, -2190486622866398529L, -7105342345110717943L, 6683586207483084368L, -3998083298754787480L, 4744106171671681444L, -5075951040927443404L, -5131357067134485123L, 5621553560693575066L, 7629651844216161442L, 4274110458824633711L, -6985005711153811725L, 5985513386481756515L, 7252112423628542397L, 4231519162344637301L, -3774022591466669745L, 7533226818633767337L, 7971249359565623245L, 5463837548315384569L, 6558915941581970755L, 5273334796724819848L, 4381190693156959484L, -8574664277866684387L, 4800314059709588500L, 7403585346914298062L, 7177524542811157836L, -4075660066937167109L, 2811169092175830557L, 7855584582902547070L, -7952381250061424369L, -638396102154018272L, -7177798268963163830L, 2389092218569374542L, 7204054893364462445L, -6038229797891349236L, -3262133302321727586L, -8918758324627468760L, -5456953930925090591L, 1388853320882120371L, 3330164452633570733L, 7495946415090691245L, 7129068838476821948L, 2263450259619319807L, 5928748052003696930L, -5371238919822958163L, -3881640799597411167L, -7798718045308747189L, -5470869382312243397L, 8287515723101881904L, -931356644552858929L, -4229612298973479405L, -1579097129536018420L, -857623209740811239L, -1039314912609224408L, -7673096153125584977L, -8792429197644442599L, 2267060732971419705L, 984137064015071630L, 6321209371442579400L, 6387860023902896010L, -3998945192731103887L, -3515236673546998443L, 4502922128553855438L, 272109641197174778L, -1314536927854249582L, -6964040766912571190L, -807265513364528702L, -4293892780960797857L};
    /**
     * Filled in the static block and combined there with rowMasks; bandMasks[0] and bandMasks[4]
     * alternate from row to row to build centerMask.
     */
    public static final long[] bandMasks = new long[5];
    /**
     * Indexed by row number, as the half masks below show by combining rowMasks[4..9] and
     * rowMasks[0..5].
     */
    public static final long[] rowMasks;
    public static final long promotionMask;
    public static final long centerMask;
    public static final long kingRowMask;
    public static final long guardMask;
    public static final long edgeMask;
    public static final long playableMask;
    private static final long leftHalfMask;
    private static final long rightHalfMask;
    public static final long upperLeftPlayableMask;
    public static final long lowerRightPlayableMask;
    public static final long upperRightPlayableMask;
    public static final long lowerLeftPlayableMask;
    private static final long upperHalfMask;
    private static final long lowerHalfMask;
    public static final long upperLeftKingMask;
    public static final long upperRightKingMask;
    public static final long lowerLeftKingMask;
    public static final long lowerRightKingMask;
    /**
     * Marks which occupied squares hold queens; pieceAt throws if a queen bit is set on a square
     * that neither colour occupies.
     */
    long queens;
    public long blackPieces;
    public long whitePieces;
    /**
     * Kept equal to the XOR of one key per bit, chosen by piece kind. setPiece recomputes it,
     * while makeMove and undoMove patch it, so any direct write to the bitboards leaves it stale
     * until the next setPiece.
     */
    public long hash;

    static {
        // Runs once at class load; every derived mask below reads bandMasks and rowMasks, so these
        // are assigned first.
        bandMasks[0] = 580825745786913L;
        bandMasks[1] = 1161685851312194L;
        bandMasks[2] = 2323302983147652L;
        bandMasks[3] = 4646605966295304L;
        bandMasks[4] = 9293211932590608L;
        rowMasks = new long[10];
        rowMasks[0] = 17451448556060672L;
        rowMasks[1] = 545357767376896L;
        rowMasks[2] = 8521215115264L;
        rowMasks[3] = 266287972352L;
        rowMasks[4] = 4160749568L;
        rowMasks[5] = 130023424;
        rowMasks[6] = 2031616;
        rowMasks[7] = 63488;
        rowMasks[8] = 992;
        rowMasks[9] = 31;
        // evaluate counts each side's pieces inside this mask when it builds simpleAdvantage.
        promotionMask = bandMasks[0] | bandMasks[1] | 128 | 262144 | 536870912 | 1099511627776L | 2251799813685248L;
        long centerTmp = 0;
        // Steps i through 0, 2, 4, 6 and 8, so even rows add their bandMasks[0] bits and odd rows
        // add their bandMasks[4] bits.
        for (int i = 0; i < 9; i += 2) {
            centerTmp |= rowMasks[i] & bandMasks[0];
            centerTmp |= rowMasks[i + 1] & bandMasks[4];
        }
        centerMask = centerTmp;
        kingRowMask = bandMasks[2] | 0x200400801002L | 256 | 524288 | 1073741824 | 0x20000000000L | 4503599627370496L;
        guardMask = 0x1800000000000L | kingRowMask | 1125899906842624L | 0x100000000000L;
        edgeMask = 0x41L | kingRowMask | 8 | 512;
        // Contains only the bits of the constant that centerMask does not hold; evaluate and
        // isQuiet AND the same constant against the empty-square set.
        playableMask = ~centerMask & 0x3ff7feffdffbffL;
        // Used as they stand: the left half is rows 5 and 6 and the right half is rows 4 and 3,
        // and each is then split into playable and center parts.
        leftHalfMask = rowMasks[5] | rowMasks[6];
        rightHalfMask = rowMasks[4] | rowMasks[3];
        upperLeftPlayableMask = playableMask & leftHalfMask;
        lowerRightPlayableMask = playableMask & rightHalfMask;
        upperRightPlayableMask = centerMask & leftHalfMask;
        lowerLeftPlayableMask = centerMask & rightHalfMask;
        // Rows 4 and 5 sit in both the upper and the lower half, so the king masks derived from
        // these two overlap on those rows.
        upperHalfMask = rowMasks[9] | rowMasks[8] | rowMasks[7] | rowMasks[6] | rowMasks[5] | rowMasks[4];
        lowerHalfMask = rowMasks[0] | rowMasks[1] | rowMasks[2] | rowMasks[3] | rowMasks[4] | rowMasks[5];
        // Only evaluate reads these four masks, to award kingAdvantage when a side has a piece in
        // one of these areas.
        upperLeftKingMask = upperHalfMask & (bandMasks[0] | bandMasks[1]);
        upperRightKingMask = upperHalfMask & (bandMasks[4] | bandMasks[3]);
        lowerLeftKingMask = lowerHalfMask & (bandMasks[0] | bandMasks[1]);
        lowerRightKingMask = lowerHalfMask & (bandMasks[4] | bandMasks[3]);
    }

    /**
     * Starts an empty board with hash 0; the hash first becomes a real Zobrist value when setPiece
     * calls updateHash.
     */
    public DraughtsBoard() {
        this.queens = 0L;
        this.blackPieces = 0L;
        this.whitePieces = 0L;
        this.hash = 0L;
    }

    /**
     * Reads BitTables.bitCountTable at the masked bits shifted down by shift, so each caller's
     * mask must leave an index that fits inside the table.
     */
    private static int lookup(long bitboard, int shift) {
        return BitTables.bitCountTable[(int) (bitboard >> shift)];
    }

    /**
     * Rows count downwards in bit order. Row 9, column 0 gives 0; row 7, column 0 gives 2*5 + 0 +
     * 1 = 11. Each pair of rows therefore advances 11 bits instead of 10, so one bit is skipped,
     * and row 0, column 9 gives 45 + 4 + 4 = 53.
     */
    private static int squareIndex(int row, int col) {
        int inverseRow = 9 - row;
        return (inverseRow * 5) + (col / 2) + (inverseRow / 2);
    }

    /**
     * Rebuilds the hash over all 54 bits, including the empty key for every free bit. This costs
     * 54 table reads, which is why makeMove and undoMove patch the hash rather than call this.
     */
    private void updateHash() {
        long hash = 0;
        for (int i = 0; i < 54; i++) {
            long pos = 1L << i;
            // Tests white before black, so a bit set in both boards hashes as a white piece.
            int pieceType = (this.whitePieces & pos) != 0 ? (pos & this.queens) != 0 ? 3 : 1 : (this.blackPieces & pos) != 0 ? (pos & this.queens) != 0 ? 2 : 0 : 4;
            hash ^= zobristKeys[(pieceType * 54) + i];
        }
        this.hash = hash;
    }

    /**
     * Object.clone copies every field. If cloning is refused, the stack trace is printed and null
     * is returned.
     */
    private fr.eldelin.games.game.Board<Move> cloneBoard() {
        try {
            return (DraughtsBoard) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scores the position as white minus black over a weighted sum of features, then flips the
     * sign for the requested side.
     */
    @Override
    public final double evaluate(int player) {
        int whiteCount = Long.bitCount(this.whitePieces);
        int blackCount = Long.bitCount(this.blackPieces);
        // phaseMultiplier = 4 - total / 10: 40 pieces give 0, 20 give 2 and 10 give 3, so the
        // phase-scaled weights below shift as material is traded.
        double totalCount = whiteCount + blackCount;
        // grows as pieces leave the board
        double phaseMultiplier = 4.0d - totalCount / 10.0d;
        double phaseMul2 = phaseMultiplier * phaseMultiplier;
        // Both sides use the same four shifted bands with mirrored weights: white gains most from
        // pieces in the lowest-shift band and black from pieces in the highest.
        double whiteAdvancement = lookup(this.whitePieces & 0x1ffc000000000L, 38) * 0.5d
                + lookup(this.whitePieces & 0x3ff8000000L, 27) * 1.6d
                + lookup(this.whitePieces & 0x7ff0000L, 16) * 3.2d
                + lookup(this.whitePieces & 0xffe0L, 5) * 8.0d;
        double blackAdvancement = lookup(this.blackPieces & 0xffe0L, 5) * 0.5d
                + lookup(this.blackPieces & 0x7ff0000L, 16) * 1.6d
                + lookup(this.blackPieces & 0x3ff8000000L, 27) * 3.2d
                + lookup(this.blackPieces & 0x1ffc000000000L, 38) * 8.0d;
        int kingAdvantage = 0;
        // Only counted once phaseMultiplier exceeds 1, i.e. when fewer than 30 pieces remain; each
        // side then gets one point per king area it reaches while the opponent leaves the matching
        // constant squares empty.
        if (phaseMultiplier > 1) {
            if ((this.whitePieces & upperLeftKingMask) != 0 && (this.blackPieces & 97) == 0) {
                kingAdvantage++;
            }
            if ((this.whitePieces & upperRightKingMask) != 0 && (this.blackPieces & 536) == 0) {
                kingAdvantage++;
            }
            if ((this.blackPieces & lowerLeftKingMask) != 0 && (this.whitePieces & 0x6100000000000L) == 0) {
                kingAdvantage--;
            }
            if ((this.blackPieces & lowerRightKingMask) != 0 && (this.whitePieces & 0x21800000000000L) == 0) {
                kingAdvantage--;
            }
        }
        int blackOnPromotion = Long.bitCount(this.blackPieces & promotionMask);
        int whiteOnPromotion = Long.bitCount(this.whitePieces & promotionMask);
        // Each side's value is 2 * onPromotion - count, squared. For example, black with 3 of 8
        // pieces on the mask gives (6 - 8)^2 = 4, and white with 1 of 6 gives (2 - 6)^2 = 16, so
        // simpleAdvantage = 4 - 16 = -12.
        double simpleBlackAdvantage = (blackOnPromotion * 2) - blackCount;
        double simpleWhiteAdvantage = (whiteOnPromotion * 2) - whiteCount;
        double simpleAdvantage = (simpleBlackAdvantage * simpleBlackAdvantage) - (simpleWhiteAdvantage * simpleWhiteAdvantage);
        double pressure = 0.0d;
        // Skipped when no queen is on the board, leaving pressure at 0.
        if (this.queens != 0) {
            double kingAdvantageMultiplier = phaseMultiplier * 0.1d;
            long whiteQueens = this.queens & this.whitePieces;
            long blackQueens = this.queens & this.blackPieces;
            int whiteQueenCount = Long.bitCount(whiteQueens);
            int blackQueenCount = Long.bitCount(blackQueens);
            double queenRatio;
            // The larger queen count goes on top, so queenRatio is at least 1 and equals 1 when
            // the counts match; the +1 on both sides keeps the divisor above zero.
            if (whiteQueenCount > blackQueenCount) {
                queenRatio = (whiteQueenCount + 1) / (blackQueenCount + 1.0d);
            } else {
                queenRatio = (blackQueenCount + 1) / (whiteQueenCount + 1.0d);
            }
            double queenDifference = whiteQueenCount - blackQueenCount;
            // Example: white 2 queens, black 0, phaseMultiplier 3 gives ratio 3/1 = 3 and
            // difference 2, so the value is 3 * 0.5 * 2 * (3.6 + 8.8) = 37.2. Equal counts give 0
            // because the difference is 0.
            double queensValue = queenRatio * 0.5d * queenDifference * ((1.2d * phaseMultiplier) + 8.8d);
            // Each side with any queen on the constant square set moves pressure by
            // phaseMultiplier * 0.1 in its favour.
            pressure = (0x22928c218a4a30L & whiteQueens) != 0 ? queensValue + kingAdvantageMultiplier : queensValue;
            if ((0x22928c218a4a30L & blackQueens) != 0) {
                pressure -= kingAdvantageMultiplier;
            }
        }
        // Forward for white is the two upper shifts and for black the two bottom shifts; the
        // backward sets use the reverse pair.
        long whiteForward = Direction.UPPER_LEFT.shiftBits(this.whitePieces) | Direction.UPPER_RIGHT.shiftBits(this.whitePieces);
        long blackForward = Direction.BOTTOM_LEFT.shiftBits(this.blackPieces) | Direction.BOTTOM_RIGHT.shiftBits(this.blackPieces);
        long whiteBackward = Direction.BOTTOM_LEFT.shiftBits(this.whitePieces) | Direction.BOTTOM_RIGHT.shiftBits(this.whitePieces);
        long blackBackward = Direction.UPPER_LEFT.shiftBits(this.blackPieces) | Direction.UPPER_RIGHT.shiftBits(this.blackPieces);
        // Counts pieces in centerMask that lie on a square reached by the opposing side's forward
        // shifts.
        int whiteOpennessInCenter = Long.bitCount(this.whitePieces & blackForward & centerMask);
        int blackOpennessInCenter = Long.bitCount(this.blackPieces & whiteForward & centerMask);
        // Counts a piece once for each same-coloured piece a forward or backward shift lands on it
        // from, so one diagonal pair adds 2.
        int whiteNeighbours = Long.bitCount(whiteForward & this.whitePieces) + Long.bitCount(this.whitePieces & whiteBackward);
        int blackNeighbours = Long.bitCount(blackForward & this.blackPieces) + Long.bitCount(this.blackPieces & blackBackward);
        long occupied = this.blackPieces | this.whitePieces;
        // Free squares are limited to the same constant bit set isQuiet uses, so bits outside it
        // never count as destinations.
        long freeSquares = (~occupied) & 0x3ff7feffdffbffL;
        // A piece counts as movable when a free square shifted in one of its forward directions
        // lands on it.
        long blackMovable = Direction.BOTTOM_LEFT.shiftBits(freeSquares) & this.blackPieces
                | this.blackPieces & Direction.BOTTOM_RIGHT.shiftBits(freeSquares);
        long whiteMovable = Direction.UPPER_LEFT.shiftBits(freeSquares) & this.whitePieces
                | Direction.UPPER_RIGHT.shiftBits(freeSquares) & this.whitePieces;
        long blackTouching = Direction.UPPER_LEFT.shiftBits(occupied) & this.blackPieces
                | Direction.UPPER_RIGHT.shiftBits(occupied) & this.blackPieces;
        long whiteTouchingLeft = Direction.BOTTOM_LEFT.shiftBits(occupied) & this.whitePieces;
        double whiteTouchingCount = Long.bitCount(Direction.BOTTOM_RIGHT.shiftBits(occupied) & this.whitePieces | whiteTouchingLeft);
        // Adding 0.1 keeps the divisor positive when a side has no pieces left, so the ratio is
        // then 0 instead of a division by zero.
        double whiteTouchingRatio = whiteTouchingCount / (whiteCount + 0.1d);
        double blackTouchingCount = Long.bitCount(blackTouching);
        double blackTouchingRatio = blackTouchingCount / (blackCount + 0.1d);
        // Only ratios above 0.8 are penalised. For example, 10 white pieces all touching give 10 /
        // 10.1 ≈ 0.990, a penalty of about 0.190, which the sum multiplies by 3.
        double mobilityPenaltyWhite = whiteTouchingRatio > 0.8d ? whiteTouchingRatio - 0.8d : 0.0d;
        double mobilityPenaltyBlack = blackTouchingRatio > 0.8d ? blackTouchingRatio - 0.8d : 0.0d;
        // Each count reads the lookup table at the movable pieces inside one playable or center
        // mask, shifted down by 16 for white and 27 for black.
        int whiteSideMobility = lookup(upperLeftPlayableMask & whiteMovable, 16);
        int blackSideMobility = lookup(blackMovable & lowerRightPlayableMask, 27);
        int whiteCenterMobility = lookup(whiteMovable & upperRightPlayableMask, 16);
        int blackCenterMobility = lookup(blackMovable & lowerLeftPlayableMask, 27);
        int guardPieceCount = Long.bitCount(this.whitePieces & guardMask);
        int edgePieceCount = Long.bitCount(this.blackPieces & edgeMask);
        // Falls from 0.8 at phaseMultiplier 0 to 0.8 - 0.04 * 9 = 0.44 at phaseMultiplier 3; it
        // scales both mobility terms.
        double modifier = 0.8d - 0.04d * phaseMul2;
        double material = (whiteCount - blackCount) * 4;
        double openness = whiteOpennessInCenter - blackOpennessInCenter;
        double centerMobility = whiteCenterMobility - blackCenterMobility;
        double sideMobility = whiteSideMobility - blackSideMobility;
        double neighbours = whiteNeighbours - blackNeighbours;
        double kingValue = kingAdvantage;
        double guards = guardPieceCount - edgePieceCount;
        // The two mobility terms are subtracted, so extra white movable pieces in those masks
        // lower the score. The openness, advancement and guard weights grow with phaseMultiplier.
        double value = material + pressure + (mobilityPenaltyBlack - mobilityPenaltyWhite) * 3.0d
                + openness * ((0.15d * phaseMultiplier) + 0.2d)
                + (whiteAdvancement - blackAdvancement) * ((0.0325d * phaseMultiplier) + 0.032d)
                - centerMobility * modifier * ((0.2d * phaseMultiplier) + 0.3d)
                - sideMobility * modifier
                + neighbours * 0.033d
                + kingValue * 0.8d
                + simpleAdvantage * 0.012d
                + guards * ((0.0305d * phaseMul2) + 0.0325d);
        // Player 1 is white, the same convention isQuiet uses. Any other value gets the negated
        // score.
        return player == 1 ? value : -value;
    }

    /**
     * Returns the stored hash without recomputing it, so it is only as current as the last
     * setPiece, makeMove or undoMove.
     */
    @Override
    public final long getHash() {
        return this.hash;
    }

    @Override
    public final Piece pieceAt(int row, int col) {
        // Rows and columns must both lie in 0..9.
        if (row < 0 || row > 9 || col > 9 || col < 0) {
            throw new OutOfBoardException(new Position(row, col));
        }
        // Squares where row + col is odd hold no bit and always read as EMPTY_WHITE; for example,
        // row 0, column 1 returns EMPTY_WHITE whatever the bitboards hold.
        if ((row + col) % 2 != 0) {
            return Piece.EMPTY_WHITE;
        }
        long pos = 1L << squareIndex(row, col);
        // Checks the two invariants before mapping the bit: a queen bit needs an owner, and the
        // colour boards must not overlap.
        if ((this.queens & pos) != 0 && ((this.blackPieces | this.whitePieces) & pos) == 0) {
            throw new IllegalStateException(String.format("(%d,%d) is weird queen is present but no pawn", Integer.valueOf(row), Integer.valueOf(col)));
        }
        if ((this.blackPieces & this.whitePieces & pos) != 0) {
            throw new IllegalStateException(String.format("(%d,%d) is weird black and white pawns on same position", Integer.valueOf(row), Integer.valueOf(col)));
        }
        // Unoccupied even squares read as EMPTY_BLACK, while setPiece only treats EMPTY_WHITE by
        // name as empty.
        return (this.whitePieces & pos) != 0 ? (this.queens & pos) != 0 ? Piece.WHITE_QUEEN : Piece.WHITE_PAWN : (this.blackPieces & pos) != 0 ? (this.queens & pos) != 0 ? Piece.BLACK_QUEEN : Piece.BLACK_PAWN : Piece.EMPTY_BLACK;
    }

    /**
     * Applies the captures first, then relocates the mover, keeping the hash in step with each
     * bitboard change; undoMove reverses it.
     */
    @Override
    public final void makeMove(Move move) {
        long toMask = 1L << move.to;
        long fromMask = 1L << move.from;
        // Bit 0 of move.piece marks white and bit 1 marks a queen; the same bits feed fromKind and
        // toKind below.
        boolean isWhite = (move.piece & 1) != 0;
        if (isWhite) {
            for (Byte capturedByte : move.captures) {
                // a negative byte marks a captured queen, the low six bits hold its square
                int capturedPieceType = capturedByte.byteValue() >> 6;
                int capturedNodeIndex = capturedByte.byteValue() & 63;
                // Clears the captured square from the opponent's board, and also from queens when
                // the byte marks a queen.
                long clearMask = ~(1L << capturedNodeIndex);
                this.blackPieces &= clearMask;
                int capturedKind;
                if (capturedPieceType < 0) {
                    this.queens &= clearMask;
                    capturedKind = 2;
                } else {
                    capturedKind = 0;
                }
                // Swaps the captured piece's key for the empty key on that bit; XOR is its own
                // inverse, so undoMove applies the same two keys.
                this.hash ^= zobristKeys[capturedNodeIndex + 216];
                this.hash ^= zobristKeys[(capturedKind * 54) + capturedNodeIndex];
            }
        } else {
            for (Byte capturedByte : move.captures) {
                int capturedPieceType = capturedByte.byteValue() >> 6;
                int capturedNodeIndex = capturedByte.byteValue() & 63;
                long clearMask = ~(1L << capturedNodeIndex);
                this.whitePieces &= clearMask;
                int capturedKind;
                if (capturedPieceType < 0) {
                    capturedKind = 3;
                    this.queens &= clearMask;
                } else {
                    capturedKind = 1;
                }
                this.hash ^= zobristKeys[(capturedKind * 54) + capturedNodeIndex];
                this.hash ^= zobristKeys[capturedNodeIndex + 216];
            }
        }
        // When the piece ends on its starting square, its bitboards and hash are left as they were
        // and only the captures take effect.
        if (fromMask != toMask) {
            int toKind;
            if (isWhite) {
                this.whitePieces &= ~fromMask;
                this.whitePieces |= toMask;
                toKind = 1;
            } else {
                this.blackPieces &= ~fromMask;
                this.blackPieces |= toMask;
                toKind = 0;
            }
            int fromKind;
            // A moving queen leaves its queen bit behind; toKind stays a pawn kind unless
            // promotion sets bit 2 next.
            if ((move.piece & 2) != 0) {
                this.queens &= ~fromMask;
                fromKind = toKind | 2;
            } else {
                fromKind = toKind;
            }
            // Example: a white pawn (piece 1) with promotedKind bit 2 set gets toKind 3, so the
            // hash adds zobristKeys[3 * 54 + to] and the to bit joins queens.
            if ((move.promotedKind() & 2) != 0) {
                this.queens |= toMask;
                toKind |= 2;
            }
            // Removes the mover's key at from, adds the empty key there, removes the empty key at
            // to and adds the new kind's key; this assumes to was empty before the move.
            this.hash ^= zobristKeys[(fromKind * 54) + move.from];
            this.hash ^= zobristKeys[move.from + 216];
            this.hash ^= zobristKeys[move.to + 216];
            this.hash ^= zobristKeys[(toKind * 54) + move.to];
        }
    }

    /**
     * Clears the square on all three boards, sets the requested piece, then rebuilds the whole
     * hash.
     */
    @Override
    public final void setPiece(Piece piece, int row, int col) {
        if (row < 0 || row > 9 || col > 9 || col < 0) {
            throw new IllegalArgumentException(String.format("Invalid position row=%d, column=%d", Integer.valueOf(row), Integer.valueOf(col)));
        }
        // Odd squares accept only EMPTY_WHITE, and then nothing changes, not even the hash.
        if ((row + col) % 2 != 0) {
            if (piece != Piece.EMPTY_WHITE) {
                throw new IllegalArgumentException(String.format("Invalid position to put a pawn, row=%d, column=%d", Integer.valueOf(row), Integer.valueOf(col)));
            }
            return;
        }
        long pos = 1L << squareIndex(row, col);
        // Same as ~pos; the AND below removes any earlier occupant so a piece can be overwritten.
        long notPos = -1 ^ pos;
        this.whitePieces &= notPos;
        this.blackPieces &= notPos;
        this.queens &= notPos;
        // EMPTY_BLACK and any other unlisted value reach the default branch, leaving the square
        // empty.
        switch (piece) {
            case EMPTY_WHITE:
            default:
                updateHash();
                return;
            case WHITE_PAWN:
                this.whitePieces |= pos;
                updateHash();
                return;
            case WHITE_QUEEN:
                this.queens |= pos;
                this.whitePieces |= pos;
                updateHash();
                return;
            case BLACK_PAWN:
                this.blackPieces |= pos;
                updateHash();
                return;
            case BLACK_QUEEN:
                this.queens |= pos;
                this.blackPieces |= pos;
                updateHash();
                return;
        }
    }

    /**
     * Reverses makeMove in the opposite order: the mover goes back first, then the captured pieces
     * return. The same keys are XORed, so the hash returns to its pre-move value.
     */
    @Override
    public final void undoMove(Move move) {
        long toMask = 1L << move.to;
        long fromMask = 1L << move.from;
        boolean isWhite = (move.piece & 1) != 0;
        // Mirrors the equality test in makeMove, so a move that ends where it started only
        // restores captures.
        if (fromMask != toMask) {
            int fromKind;
            if (isWhite) {
                this.whitePieces &= ~toMask;
                this.whitePieces |= fromMask;
                fromKind = 1;
            } else {
                this.blackPieces &= ~toMask;
                this.blackPieces |= fromMask;
                fromKind = 0;
            }
            int toKind;
            // A promotion is undone by clearing the queen bit at to, and toKind is given the queen
            // bit so the queen's key is the one removed.
            if ((move.promotedKind() & 2) != 0) {
                this.queens &= ~toMask;
                toKind = fromKind | 2;
            } else {
                toKind = fromKind;
            }
            if ((move.piece & 2) != 0) {
                this.queens |= fromMask;
                fromKind |= 2;
            }
            // The same four keys as makeMove, in a different order; XOR order does not change the
            // result.
            this.hash ^= zobristKeys[move.from + 216];
            this.hash ^= zobristKeys[move.to + 216];
            this.hash ^= zobristKeys[(toKind * 54) + move.to];
            this.hash ^= zobristKeys[(fromKind * 54) + move.from];
        }
        // Captured pieces go back to the opponent of the mover, with queen bits restored from the
        // sign of each byte.
        if (isWhite) {
            for (Byte capturedByte : move.captures) {
                int capturedPieceType = capturedByte.byteValue() >> 6;
                int capturedNodeIndex = capturedByte.byteValue() & 63;
                long restoreMask = 1L << capturedNodeIndex;
                this.blackPieces |= restoreMask;
                int capturedKind;
                if (capturedPieceType < 0) {
                    this.queens |= restoreMask;
                    capturedKind = 2;
                } else {
                    capturedKind = 0;
                }
                this.hash ^= zobristKeys[capturedNodeIndex + 216];
                this.hash ^= zobristKeys[(capturedKind * 54) + capturedNodeIndex];
            }
            return;
        }
        for (Byte capturedByte : move.captures) {
            int capturedPieceType = capturedByte.byteValue() >> 6;
            int capturedNodeIndex = capturedByte.byteValue() & 63;
            long restoreMask = 1L << capturedNodeIndex;
            this.whitePieces |= restoreMask;
            int capturedKind;
            if (capturedPieceType < 0) {
                capturedKind = 3;
                this.queens |= restoreMask;
            } else {
                capturedKind = 1;
            }
            this.hash ^= zobristKeys[capturedNodeIndex + 216];
            this.hash ^= zobristKeys[(capturedKind * 54) + capturedNodeIndex];
        }
    }

    /**
     * Returns a clone so that changes to the copy's bitboards do not reach this board.
     */
    @Override
    public final fr.eldelin.games.game.Board<Move> copy() {
        return cloneBoard();
    }

    /**
     * Replays the move forward via makeMove, with the same effect on the bitboards and hash.
     */
    public final void restoreState(Move move) {
        makeMove(move);
    }

    /**
     * Returns false as soon as the given side (1 for white, anything else for black) has a jump
     * available, checked first for single-step captures in every direction, then for queens along
     * their diagonals.
     */
    @Override
    public final boolean isQuiet(int player) {
        // Empty squares are limited to the same constant bit set evaluate uses for freeSquares.
        long emptyNodes = ~(this.blackPieces | this.whitePieces) & 0x3ff7feffdffbffL;
        long playerPieces;
        long opponentPieces;
        if (player == 1) {
            playerPieces = this.whitePieces;
            opponentPieces = this.blackPieces;
        } else {
            playerPieces = this.blackPieces;
            opponentPieces = this.whitePieces;
        }
        // An opponent piece that one shift of the empty set lands on, with a player piece that a
        // second shift lands on, marks a capture; every Direction is tried, and pawns and queens
        // are both included.
        for (Direction dir : Direction.values()) {
            long jumpParticipant = dir.shiftBits(emptyNodes) & opponentPieces;
            if (jumpParticipant != 0 && (dir.shiftBits(jumpParticipant) & playerPieces) != 0) {
                return false;
            }
        }
        // Skips the long-range queen check when the side has no queens.
        long playerQueens = this.queens & playerPieces;
        if (playerQueens != 0) {
            for (Direction dir : Direction.values()) {
                // Uses shiftOpposite to find opponent pieces with an empty square on the far side
                // for this direction.
                long jumpParticipant = dir.shiftOpposite(emptyNodes) & opponentPieces;
                if (jumpParticipant != 0) {
                    // Walks the queens one set bit at a time; the code treats a nextBit of -1 as
                    // the end of the set.
                    BitCursor cursor = new BitCursor(playerQueens);
                    while (true) {
                        int sourceIndex = cursor.nextBit();
                        if (sourceIndex == -1) {
                            break;
                        }
                        // first occupied square along the queen's diagonal
                        int targetSquare = dir.bitIndex(dir.masks[sourceIndex] & (~emptyNodes));
                        // A jump exists when the first occupied square on the queen's diagonal is
                        // one of those opponent pieces; a bitIndex of -1 means the diagonal held
                        // nothing.
                        if (targetSquare != -1 && (jumpParticipant & (1L << targetSquare)) != 0) {
                            return false;
                        }
                    }
                }
            }
        }
        // No short capture and no queen capture was found for this side.
        return true;
    }

    /**
     * Builds a new MoveGenerator over this board on each call.
     */
    @Override
    public final MoveFactory<Move> getMoveFactory() {
        return new MoveGenerator(this);
    }

    /**
     * Delegates to cloneBoard, the same clone copy() returns.
     */
    @Override
    public final Object clone() {
        return cloneBoard();
    }

    /**
     * Equality looks only at the three bitboards and ignores hash.
     */
    @Override
    public final boolean equals(Object o) {
        DraughtsBoard other = (DraughtsBoard) o;
        return this.whitePieces == other.whitePieces && this.blackPieces == other.blackPieces && this.queens == other.queens;
    }

    /**
     * Keeps the low 32 bits of the Zobrist hash, so equal positions share a hash code only when
     * both hashes are current.
     */
    @Override
    public final int hashCode() {
        return (int) this.hash;
    }
}
