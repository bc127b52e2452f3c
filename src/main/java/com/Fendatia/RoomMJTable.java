/*
 * Keeps the whole state of one four-seat mahjong hand: a 136-tile wall with separate front and
 * rear draw positions, each seat's CardsHand, the recorded steps with timestamps and extra
 * messages, per-seat timing and ply counts, and flags for the latest discard, draw and pass
 * limits. A table is reset, a wall is built by computeRandTileWall and loaded by setWall, which
 * also deals the hands. After that, draws, melds and discards go through the draw and hand
 * methods. Each step is stored at the current stepCount via insertStepArray, insertTimeArray and
 * insertAddMessageArray. isEnd and getRemainTileCount judge the end of the wall from the two draw
 * positions.
 */
package com.Fendatia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

public class RoomMJTable {
    // game infomation
    private int stepCount = 0;
    /**
     * Step, time and message arrays are indexed by stepCount, start with 500 slots and double when
     * a write lands one past the end; getStepList reads entries 1 to stepCount, getTimeList
     * entries 0 to stepCount.
     */
    private String[] stepArray;
    private String[] timeArray;
    private String[] addMessageArray;

    // game judgement
    private String judgeResult;
    /**
     * Pass messages build up comma-joined until insertAddMessageArray folds them, with the
     * illegal-action text, into the message array and clears both.
     */
    private String passMessage;
    private String illegalActionMessage;

    // detail information of game
    private String nowAskAction;
    private boolean nowRespond;
    private int throwTile;
    private int whoseThrow;
    private int moTile;
    private boolean isRearTile;
    private boolean isPongGong;						
    private boolean isFirstRound;
    private boolean[] isPassHu; // 放胡
    private int[] cantThrowTiles; // 過水
    private int[] cantEatTile;						
    private int[] cantPongTile;						

    // GameStart and GameFinish
    private String gameStartTimeStamp;
    private String boardEndingRecord;

    // GetBoardEndingRecord
    private long[] usedMilliSecond = new long[4];
    private int[] groupPlyCount = new int[4];

    // Ask Move
    private long askTimeStamp;

    /**
     * Stays 0 until setSeed is called; -1 selects an unseeded Random kept across walls.
     */
    private int Seed;
    private Random random = null;

    private ArrayList<Integer> Wall;
    private CardsHand[] playerHandTile;

    // 盤面資訊
    private int tableWind;
    private int roundWind;
    private int open;
    private int dealer;
    private int dealerCount;
    /**
     * FrontIndex counts tiles drawn from the start of Wall, RearIndex starts at 136 and drops on
     * each rear draw, so 136 - RearIndex + FrontIndex is the number of tiles taken.
     */
    private int FrontIndex;
    private int RearIndex;

    /**
     * Draw limit for a hand: once 120 tiles are taken the hand is over, leaving 16 in the wall.
     */
    private int UsedTileCountforGame = 120;
    private boolean isWaitingFirstPly = true;

    /**
     * 建構子
     * 
     * @param tableWind
     *            // 門風
     * @param roundWind
     *            // 圈風
     * @param open
     * @param dealer
     * @param dealerCount
     */
    RoomMJTable(int tableWind, int roundWind, int open, int dealer, int dealerCount) {
        this.tableWind = tableWind;
        this.roundWind = roundWind;
        this.open = open;
        this.dealer = dealer;
        this.dealerCount = dealerCount;

        // Every list and per-seat array is allocated only by this reset, so the table is unusable
        // without it.
        resetRoomMJTable();
    }

    /**
     * Returns per-hand state to starting values while keeping the seed, the Random instance and
     * the wind, open, dealer and dealerCount settings. Wall becomes an empty list, so setWall must
     * run again before any draw.
     */
    void resetRoomMJTable() {
        stepCount = 0;
        stepArray = new String[500];
        timeArray = new String[500];
        addMessageArray = new String[500];
        judgeResult = "";
        passMessage = "";
        illegalActionMessage = "";
        nowAskAction = "";
        nowRespond = false;
        throwTile = -1;
        whoseThrow = -1;
        moTile = -1;
        isRearTile = false;
        isPongGong = false;
        isFirstRound = true;
        isPassHu = new boolean[4];
        cantThrowTiles = new int[2];
        cantEatTile = new int[4];
        cantPongTile = new int[4];
        gameStartTimeStamp = "0";
        boardEndingRecord = "";
        usedMilliSecond = new long[4];
        groupPlyCount = new int[4];
        askTimeStamp = 0;
        Wall = new ArrayList<Integer>(136);
        playerHandTile = new CardsHand[4];
        FrontIndex = 0;
        RearIndex = 136;
        UsedTileCountforGame = 120;	
        isWaitingFirstPly = true;
    }

    /**
     * 產生隨機風向
     * 
     * @return
     */
    int computeRandOpen() {
        // Yields 1 to 4.
        open = new Random().nextInt(4) + 1;
        return open;
    }

    /**
     * 產生隨機牌牆
     * 
     * @return
     */
    String computeRandTileWall() {
        // With any seed other than -1 a new Random is built on every call, so one seed always
        // gives the same wall; the seed is 0 until setSeed runs.
        if (Seed != -1)
            random = new Random(Seed);
        else if (random == null)
            random = new Random();

        // Local list that shadows the Wall field, so building a wall leaves the table's wall
        // untouched until setWall.
        ArrayList<Integer> Wall = new ArrayList<Integer>();

        // 建立 136 張麻將牌
        for (int i = 1; i <= 4; i++) // 花色
            for (int j = 1; j <= (i != 4 ? 9 : 7); j++) // 序數
                for (int k = 0; k < 4; k++) // 張數
                    Wall.add(i * 100 + j * 10 + k);

        // 洗牌 with Fisher–Yates shuffle algorithm
        int n = Wall.size();
        // Each pass swaps position n with a random position in 0..n, working from the end down to
        // index 1.
        while (n > 1) {
            n--;
            int k = random.nextInt(n + 1);
            int value = Wall.get(k);
            Wall.set(k, Wall.get(n));
            Wall.set(n, value);
        }

        // 轉字串
        String wall = "";
        for (int i = 0; i < Wall.size(); i++)
            wall += String.format("%d,", Wall.get(i));

        // Drops the comma left after the last tile.
        wall = RoomMJ.TrimEnd(wall, ',');
        RoomMJ.DEBUG(wall);

        return wall;
    }

    /**
     * 設置隨機種子
     * 
     * @param seed
     */
    void setSeed(int seed) {
        Seed = seed;
    }

    /**
     * 設置牌牆
     * 
     * @param Wall
     */
    void setWall(String Wall) {
        // Tiles are appended without clearing Wall, so this expects the empty list left by
        // resetRoomMJTable and a wall of at least 65 tiles.
        String[] Tiles = Wall.split(",");

        // 牌牆
        for (int i = 0; i < Tiles.length; i++)
            this.Wall.add(Integer.parseInt(Tiles[i]));

        // 手牌
        for (int i = 0; i < 4; i++) {
            // dealer is 1-based here: seat dealer - 1 is dealt first and gets 17 tiles, the rest
            // 16 in seat order. With dealer 2, seat 1 takes entries 0 to 16, seat 2 17 to 32, seat
            // 3 33 to 48 and seat 0 49 to 64, leaving FrontIndex at 65.
            int CurrentPlayer = (dealer - 1 + i) % 4;
            int tileCount = CurrentPlayer == dealer - 1 ? 17 : 16;
            int[] handTile = new int[tileCount];
            playerHandTile[CurrentPlayer] = new CardsHand();
            for (int j = 0; j < tileCount; j++)
                handTile[j] = getTileFromFront();
            // 莊家的第17張牌當作摸進的牌
            if (tileCount == 17)
                moTile = handTile[16];

            ArrayList<Integer> aList = new ArrayList<Integer>();
            for (int tile : handTile)
                aList.add(tile);
            playerHandTile[CurrentPlayer].setCards(aList);
        }
    }

    /**
     * 從前方牌牆摸一張牌
     * 
     * @return
     */
    int getTileFromFront() {
        // Every draw records which end it came from, so getIsRearTile describes the latest draw.
        setIsRearTile(false);
        return Wall.get(FrontIndex++);
    }

    /**
     * 從後方牌牆摸一張牌
     * 
     * @return
     */
    int getTileFromRear() {
        setIsRearTile(true);
        return Wall.get(--RearIndex);
    }

    /**
     * 設置博奕 Judge Result
     * 
     * @param judgeResult
     */
    void setJudgeResult(String judgeResult) {
        // Keeps the first non-empty result and ignores all later calls once one is stored.
        if (this.judgeResult.equals(""))
            this.judgeResult = judgeResult;
    }

    /**
     * 設置 GameStartTimeStamp
     * 
     * @param gameStartTimeStamp
     */
    void setGameStartTimeStamp(String gameStartTimeStamp) {
        this.gameStartTimeStamp = gameStartTimeStamp;
    }

    /**
     * 設置 BoardEndingRecord
     * 
     * @param boardEndingRecord
     */
    void setBoardEndingRecord(String boardEndingRecord) {
        this.boardEndingRecord = boardEndingRecord;
    }

    /**
     * 設置最後一次下棋到現在的時間差
     * 
     * @param whoseTurn
     * @param usedMilliSecond
     */
    void setUsedMilliSecond(int whoseTurn, long usedMilliSecond) {
        this.usedMilliSecond[whoseTurn] = usedMilliSecond;
    }

    /**
     * 設置下了幾步棋
     * 
     * @param whoseTurn
     * @param groupPlyCount
     */
    void setGroupPlyCount(int whoseTurn, int groupPlyCount) {
        this.groupPlyCount[whoseTurn] = groupPlyCount;
    }

    /**
     * 設置 IsWaitingFirstPly
     * 
     * @param isWaitingFirstPly
     */
    void setIsWaitingFirstPly(boolean isWaitingFirstPly) {
        this.isWaitingFirstPly = isWaitingFirstPly;
    }

    /**
     * 增加 Pass message
     * 
     * @param message
     */
    void addPassMessage(String message) {
        if (passMessage.equals(""))
            passMessage += message;
        else
            passMessage += String.format(",%s", message);
    }

    /**
     * 增加 IllegalAction message
     * 
     * @param message
     */
    void addIllegalActionMessage(String message) {
        // Replaces rather than appends, so only the latest illegal-action message survives until
        // insertAddMessageArray.
        illegalActionMessage = message;
    }

    /**
     * 設置 NowAskAction
     * 
     * @param askAction
     */
    void setNowAskAction(String askAction) {
        nowAskAction = askAction;
    }

    /**
     * 設置 NowRespond
     * 
     * @param respond
     */
    void setNowRespond(boolean respond) {
        nowRespond = respond;
    }

    /**
     * 設置丟棄牌
     * 
     * @param whoseThrow
     * @param throwTile
     */
    void setThrowTile(int whoseThrow, int throwTile) {
        this.whoseThrow = whoseThrow;
        this.throwTile = throwTile;
    }

    /**
     * 設置摸進的牌
     * 
     * @param moTile
     */
    void setMoTile(int moTile) {
        this.moTile = moTile;
    }

    /**
     * 設置是否為後方摸牌
     * 
     * @param isRearTile
     */
    void setIsRearTile(boolean isRearTile) {
        this.isRearTile = isRearTile;
    }

    /**
     * 設置是否搶槓
     * 
     * @param isPongGong
     */
    void setIsPongGong(boolean isPongGong) {
        this.isPongGong = isPongGong;
    }

    /**
     * 設置是否放胡
     * 
     * @param whoseTurn
     * @param isPassHu
     */
    void setIsPassHu(int whoseTurn, boolean isPassHu) {
        this.isPassHu[whoseTurn] = isPassHu;
    }

    /**
     * 設置是否為首輪
     * 
     * @param isFirstRound
     */
    void setIsFirstRound(boolean isFirstRound) {
        this.isFirstRound = isFirstRound;
    }

    /**
     * 設置過水
     * 
     * @param cantThrowTiles
     */
    void setCantThrowTiles(int[] cantThrowTiles) {
        // Stores the caller's array itself, so later changes to it show through getCantThrowTiles.
        this.cantThrowTiles = cantThrowTiles;
    }

    /**
     * 設置吃的過水牌
     * 
     * @param whoseTurn
     * @param cantEatTile
     */
    void setCantEatTile(int whoseTurn, int cantEatTile) {
        this.cantEatTile[whoseTurn] = cantEatTile;
    }

    /**
     * 設置碰的過水牌
     * 
     * @param whoseTurn
     * @param cantPongTile
     */
    void setCantPongTile(int whoseTurn, int cantPongTile) {
        this.cantPongTile[whoseTurn] = cantPongTile;
    }

    /**
     * 設置最後一次詢問的時間戳記
     * 
     * @param timeStamp
     */
    void setAskTimeStamp(long timeStamp) {
        this.askTimeStamp = timeStamp;
    }

    /**
     * 設置門風
     * 
     * @param tableWind
     */
    void setTableWind(int tableWind) {
        this.tableWind = tableWind;
    }

    /**
     * 設置圈風
     * 
     * @param roundWind
     */
    void setRoundWind(int roundWind) {
        this.roundWind = roundWind;
    }

    /**
     * 設置風向標
     * 
     * @param open
     */
    void setOpen(int open) {
        this.open = open;
    }

    /**
     * 設置莊家
     * 
     * @param dealer
     */
    void setDealer(int dealer) {
        this.dealer = dealer;
    }

    /**
     * 設置連莊次數
     * 
     * @param dealerCount
     */
    void setDealerCount(int dealerCount) {
        this.dealerCount = dealerCount;
    }

    /**
     * 增加棋步數
     */
    void increaseStepCount() {
        stepCount++;
    }

    /**
     * 增加下棋步數
     */
    void increaseGroupPlyCount(int whoseTurn) {
        groupPlyCount[whoseTurn]++;
    }

    /**
     * 將當下的紀錄字串放入棋步字串陣列
     * 
     * @param nextstep
     * @param stepCount
     */
    void insertStepArray(String nextstep, int stepCount) {
        // Growth covers only stepCount equal to the current length; a larger index throws, so
        // steps must be written in order.
        if (stepCount == stepArray.length) { // 動態分配StepArray大小
            stepArray = Arrays.copyOf(stepArray, stepArray.length * 2);
        }
        stepArray[stepCount] = nextstep;
    }

    /**
     * 將當下的附加訊息加入附加訊息字串陣列
     * 
     * @param stepCount
     */
    void insertAddMessageArray(int stepCount) {
        if (stepCount == addMessageArray.length) { // 動態分配AddMessageArray大小
            addMessageArray = Arrays.copyOf(addMessageArray, addMessageArray.length * 2);
        }

        String msg;
        // The illegal text alone (possibly empty) when there are no passes, "[passes]" when there
        // is no illegal text, else "text [passes]", e.g. "X" with passes "a,b" gives "X [a,b]".
        if (passMessage.equals(""))
            msg = illegalActionMessage;
        else if (illegalActionMessage.equals("") && !passMessage.equals(""))
            msg = String.format("[%s]", passMessage);
        else
            msg = String.format("%s [%s]", illegalActionMessage, passMessage);

        addMessageArray[stepCount] = msg;

        // Clearing here makes each step's message cover only what was added since the previous
        // step.
        passMessage = "";
        illegalActionMessage = "";
    }

    /**
     * 將當下的附加訊息加入附加訊息字串陣列
     * 
     * @param msg
     * @param stepCount
     */
    void insertAddInitMessageArray(String msg, int stepCount) {
        if (stepCount == addMessageArray.length) { // 動態分配AddMessageArray大小
            addMessageArray = Arrays.copyOf(addMessageArray, addMessageArray.length * 2);
        }

        addMessageArray[stepCount] = msg;
    }

    /**
     * 將當下的時間戳紀錄加入時間戳字串陣列
     * 
     * @param timeStamp
     * @param stepCount
     */
    void insertTimeArray(String timeStamp, int stepCount) {
        if (stepCount == timeArray.length) { // 動態分配TimeArray大小
            timeArray = Arrays.copyOf(timeArray, timeArray.length * 2);
        }

        timeArray[stepCount] = timeStamp;
    }

    /**
     * 將整個時間線位移
     * 
     * @param timeDiff
     */
    void shiftTimeList(long timeDiff) {
        long newTimeStamp = 0;
        // Every entry from 0 to stepCount must be a numeric string; a null or non-numeric entry
        // throws.
        for (int i = 0; i <= stepCount; i++) {
            newTimeStamp = Long.parseLong(timeArray[i]) + timeDiff;
            timeArray[i] = newTimeStamp + "";
        }
    }

    void AskMoveShiftTimeList() {
        boolean isFirstPly = getIsWaitingFirstPly();

        // After the first ply, moves the whole timeline so the latest step's time equals the ask
        // time: ask 5000 with latest 4200 adds 800 to every entry.
        if (!isFirstPly)
            shiftTimeList(getAskTimeStamp() - Long.parseLong(getTimeStamp(getStepCount())));
    }

    /**
     * 取得當前步數
     * 
     * @return stepCount
     */
    int getStepCount() {
        return stepCount;
    }

    /**
     * 博奕裁決用字串
     * 
     * @return judgeResult
     */
    String getJudgeResult() {
        return judgeResult;
    }

    /**
     * 取得棋步字串陣列
     * 
     * @return StepArray
     */
    String[] getStepArray() {
        return stepArray;
    }

    String getStepList() {
        String stepList = "";
        // An unset entry 1 means no steps have been recorded and gives an empty string.
        if (stepArray[1] != null) {
            stepList += stepArray[1];

            for (int i = 2; i <= stepCount; i++)
                stepList += "," + stepArray[i];
        } else
            return stepList;

        return stepList;
    }

    /**
     * 取得特定步數附加訊息字串
     * 
     * @param stepCount
     * @return AddMessageArray
     */
    String getAddMessage(int stepCount) {
        return addMessageArray[stepCount];
    }

    /**
     * 取得時間戳字串陣列
     * 
     * @return timeArray
     */
    String[] getTimeArray() {
        return timeArray;
    }

    String getTimeList() {
        String timeList = "";
        // Starts at entry 0, unlike getStepList, which starts at 1.
        if (timeArray[0] != null) {
            timeList += timeArray[0];

            for (int i = 1; i <= stepCount; i++)
                timeList += "," + timeArray[i];
        } else
            return timeList;

        return timeList;
    }

    /**
     * 取得特定步數的時間戳
     * 
     * @param stepCount
     * @return timeArray
     */
    String getTimeStamp(int stepCount) {
        return timeArray[stepCount];
    }

    /**
     * 取得 Board Ending Record
     * 
     * @return boardEndingRecord
     */
    String getBoardEndingRecord() {
        return boardEndingRecord;
    }

    /**
     * 取得 Game Start Time Stamp
     * 
     * @return gameStartTimeStamp
     */
    String getGameStartTimeStamp() {
        return gameStartTimeStamp;
    }

    /**
     * 取得最後一次下棋到現在的時間差
     * 
     * @return usedMilliSecond[whoseTurn]
     */
    long getUsedMilliSecond(int whoseTurn) {
        return usedMilliSecond[whoseTurn];
    }

    /**
     * 取得下了幾步棋
     * 
     * @return groupPlyCount[whoseTurn]
     */
    int getGroupPlyCount(int whoseTurn) {
        return groupPlyCount[whoseTurn];
    }

    /**
     * 取得隨機種子
     * 
     * @return
     */
    int getSeed() {
        return Seed;
    }

    /**
     * 取得牌牆長度
     * 
     * @return
     */
    int getWallLength() {
        return Wall.size();
    }

    /**
     * 取得 IsWaitingFirstPly
     * 
     * @return isWaitingFirstPly
     */
    boolean getIsWaitingFirstPly() {
        return isWaitingFirstPly;
    }

    /**
     * 取得 Pass message
     * 
     * @return passMessage
     */
    String getPassMessage() {
        return passMessage;
    }

    /**
     * 取得 IllegalAction message
     * 
     * @return
     */
    String getIllegalActionMessage() {
        return illegalActionMessage;
    }

    /**
     * 取得玩家手牌
     * 
     * @param whoseTurn
     * @return
     */
    CardsHand getHandTile(int whoseTurn) {
        return playerHandTile[whoseTurn];
    }

    /**
     * 取得 NowAskAction
     * 
     * @return nowAskAction
     */
    String getNowAskAction() {
        return nowAskAction;
    }

    /**
     * 取得 NowRespond
     * 
     * @return nowRespond
     */
    boolean getNowRespond() {
        return nowRespond;
    }

    /**
     * 取得丟棄牌
     * 
     * @return throwTile
     */
    int getThrowTile() {
        return throwTile;
    }

    /**
     * 取得丟牌的玩家
     * 
     * @return whoseThrow
     */
    int getWhoseThrow() {
        return whoseThrow;
    }

    /**
     * 取得摸進的牌
     * 
     * @return moTile
     */
    int getMoTile() {
        return moTile;
    }

    /**
     * 此摸牌是否為後方摸牌
     * 
     * @return isRearTile
     */
    boolean getIsRearTile() {
        return isRearTile;
    }

    /**
     * 取得是否搶槓
     * 
     * @return isPongGong
     */
    boolean getIsPongGong() {
        return isPongGong;
    }

    /**
     * 是否放胡
     * 
     * @param whoseTurn
     * @return isPassHu
     */
    boolean getIsPassHu(int whoseTurn) {
        return isPassHu[whoseTurn];
    }

    /**
     * 是否為首輪
     * 
     * @return isFirstRound
     */
    boolean getIsFirstRound() {
        return isFirstRound;
    }

    /**
     * 取得過水
     * 
     * @return CantThrowTiles
     */
    int[] getCantThrowTiles() {
        return cantThrowTiles;
    }

    /**
     * 取得吃的過水牌
     * 
     * @param whoseTurn
     * @return CantEatTile
     */
    int getCantEatTile(int whoseTurn) {
        return cantEatTile[whoseTurn];
    }

    /**
     * 取得碰的過水牌
     * 
     * @param whoseTurn
     * @return CantPongTile
     */
    int getCantPongTile(int whoseTurn) {
        return cantPongTile[whoseTurn];
    }

    /**
     * 取得最後一次詢問的時間戳記
     * 
     * @return askTimeStamp
     */
    long getAskTimeStamp() {
        return askTimeStamp;
    }

    /**
     * 取得門風
     * 
     * @return tableWind
     */
    int getTableWind() {
        return tableWind;
    }

    /**
     * 取得圈風
     * 
     * @return roundWind
     */
    int getRoundWind() {
        return roundWind;
    }

    /**
     * 取得風向標
     * 
     * @return open
     */
    int getOpen() {
        return open;
    }

    /**
     * 取得莊家
     * 
     * @return dealer
     */
    int getDealer() {
        return dealer;
    }

    /**
     * 取得現在是第幾個連莊
     * 
     * @return dealerCount
     */
    int getDealerCount() {
        return dealerCount;
    }

    /**
     * 牌局是否結束
     * 
     * @return true/false
     */
    boolean isEnd(StringBuilder log) {
        // Logs the draw arithmetic before deciding; with 65 tiles dealt from the front and 2 rear
        // draws, 136 - 134 + 65 = 67, below 120.
        log.append(String.format("136 - %d + %d = %d\n", RearIndex, FrontIndex, 136 - RearIndex + FrontIndex));
        if (136 - RearIndex + FrontIndex >= UsedTileCountforGame)
            return true;

        return false;
    }

    /**
     * 取得剩餘牌量
     * 
     * @return
     */
    int getRemainTileCount() {
        // Tiles left before the 120 limit, e.g. 67 taken leaves 53; negative once more than 120
        // are taken.
        return UsedTileCountforGame - (136 - RearIndex + FrontIndex);
    }

    /**
     * 將手牌移入吃碰槓
     * 
     * @param whoseTurn
     * @param cards
     * @param moveAction
     */
    void moveHandCard(int whoseTurn, ArrayList<Integer> cards, String moveAction) {
        // Meld_Eyes stays as the type for any action code other than G, HG, P and E.
        MeldType meldType = MeldType.Meld_Eyes;

        // UG passes only the first card, to the single-card moveCard overload.
        if (moveAction.equals(RoomMJMoveAction.UG))
            playerHandTile[whoseTurn].moveCard(cards.get(0));
        else {
            if (moveAction.equals(RoomMJMoveAction.G))
                meldType = MeldType.Meld_Kong;
            else if (moveAction.equals(RoomMJMoveAction.HG))
                meldType = MeldType.Meld_DarkKong;
            else if (moveAction.equals(RoomMJMoveAction.P))
                meldType = MeldType.Meld_Triplet;
            else if (moveAction.equals(RoomMJMoveAction.E)) {
                meldType = MeldType.Meld_Sequence;
                // Sorts the caller's list in place, so the sequence is stored in ascending order.
                Collections.sort(cards);
            }

            playerHandTile[whoseTurn].moveCard(meldType, cards);
        }
    }

    /**
     * 將牌加入手牌
     * 
     * @param whoseTurn
     * @param card
     */
    void addHandCard(int whoseTurn, int card) {
        playerHandTile[whoseTurn].addCard(card);
    }

    /**
     * 將牌從手牌中拿出
     * 
     * @param whoseTurn
     * @param card
     */
    void takeHandCard(int whoseTurn, int card) {
        playerHandTile[whoseTurn].takeCard(card);
    }

    /**
     * 分析胡牌
     * 
     * @param whoseTurn
     * @param huType
     * @param huTile
     * @return
     */
    String splitHuTile(int whoseTurn, int huType, int huTile) {
        return playerHandTile[whoseTurn].splitMeld(huType, huTile);
    }

    /**
     * 顯示手牌
     * 
     * @param whoseTurn
     * @return
     */
    String showHandTile(int whoseTurn) {
        // The heading shows the seat 1-based.
        String log = String.format("player %d:\n", whoseTurn + 1);
        return log += playerHandTile[whoseTurn].showHandTile();
    }
}
