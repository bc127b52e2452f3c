/*
 * Rule checker for a room's mahjong games. It reads a time-control triple at construction and
 * forwards hand tests and scoring to CardsHand. It adds its own checks for a first-round draw by
 * matching tiles in seven steps, for gong counts totalling four, and for per-move timeouts.
 * checkTimeOut passes the caller's clock state in and out through an Object array, and genMove
 * builds a default move string.
 */
package com.Fendatia;

import java.util.List;

public class RoomMJJudgement
{
    static final String IllegalAction = "IllegalAction";
    static final String TimeOut = "TimeOut";
    static final String Self_Drawn = "Self_Drawn";
    static final String Win = "Win";
    static final String Draw = "Draw";
    static final String SocketBroken = "SocketBroken";
    static final String Resign = "Resign";
    static final String DrawOffer = "DrawOffer";
    static final String Abort = "Abort";
    /**
     * Display names for scoring categories; the trailing comments give running totals, 43 names in
     * all.
     */
    static String[] ScoreName = new String[] {
            "莊家", "連莊", "門清", "自摸",    //4
            "海底撈月", "槓上開花", "三元牌", "搶槓",    //8
            "花牌", "門風刻", "斷么九", "雙龍抱", "眼牌",    //13
            "三暗刻", "春夏秋冬", "梅蘭竹菊", "全求", "平胡",  //18
            "混帶么", "三色同順", "一條龍", "雙雙龍抱",  //22
            "三色同刻", "門清自摸", "小三元", "混一色", "碰碰胡",    //27
            "純帶么", "混老頭", "四槓子", "四暗刻", "大三元",    //32
            "小四喜", "清一色", "字一色", "五暗刻", "七搶一",    //37
            "清老頭", "大四喜", "八仙過海", "天湖", "地胡", "人胡"   //43
    };

    private final int setSecond;
    private final int plySecondLimit;
    private final int groupPly;

    RoomMJJudgement(String gameData)
    {
        // gameData must start with three comma-separated integers in the order setSecond,
        // plySecondLimit, groupPly; fewer fields or non-numbers throw here.
        String[] gameDataArray = gameData.split(",");
        setSecond = Integer.parseInt(gameDataArray[0]);
        plySecondLimit = Integer.parseInt(gameDataArray[1]);
        groupPly = Integer.parseInt(gameDataArray[2]);
    }
    int checkHuTiles(CardsHand handTile)
    {
        int Count =0;
        // Tries each tile code i*100+j*10, with suits 1 to 3 ranked 1 to 9 and suit 4 ranked 1 to
        // 7, which gives 34 codes from 110 to 470, and counts those for which isHu is true.
        for(int i=1;i<=4;i++)
        {
            for(int j=1;j<=(i!=4?9:7);j++)
            {
                if(handTile.isHu(i*100+j*10))
                {
                    Count++;
                }
            }
        }
        return Count;
    }
    boolean checkHu(CardsHand handTile)
    {
        return handTile.isHu();
    }

    boolean checkHu(CardsHand handTile, int throwTile)
    {
        return handTile.isHu(throwTile);
    }

    boolean checkDarkGong(CardsHand handTile)
    {
        return handTile.isDarkGong();
    }
    boolean checkAddGong(CardsHand handTile)
    {
        return handTile.isAddGong();
    }

    boolean checkGong(CardsHand handTile, int throwTile)
    {
        return handTile.isGong(throwTile);
    }

    boolean checkPong(CardsHand handTile, int throwTile)
    {
        return handTile.isPong(throwTile);
    }

    boolean checkEat(CardsHand handTile, int throwTile)
    {
        return handTile.isEat(throwTile);
    }
    //=====================================================================================
    //=================================================================================================================
    String checkIllegalAction(CardsHand handTile, String action, String handTiles, int throwTile)
    {
        return handTile.isIllegalAction(action, handTiles, throwTile)  ?  IllegalAction : "";
    }
    //=====================================================================================
    //=================================================================================================================
    boolean checkFourWindDraw(boolean isFirstRound, String[] stepArray)
    {
        // Only a seven-entry step list in the first round qualifies. The third space-separated
        // field of entries 0, 2, 4 and 6 must be equal tiles, and entries 0, 2 and 4 must lie in
        // 410..443; for example, four such steps all ending in 410 return true.
        if((stepArray.length == 7) && isFirstRound)
        {
            for(int i=0;i<stepArray.length-2;i+=2)
            {
                if(!CardsHand.isEqualTile(Integer.parseInt(stepArray[i].split(" ")[2]), Integer.parseInt(stepArray[i+2].split(" ")[2])))
                {
                    return false;
                }
                int tileID = Integer.parseInt(stepArray[i].split(" ")[2]);
                if((tileID<410)||(tileID>443))
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    boolean checkFourGongDraw(CardsHand handTile_1, CardsHand handTile_2, CardsHand handTile_3, CardsHand handTile_4)
    {
        // Sums gong counts over all four hands; a total of four or more returns true however the
        // gongs are spread.
        if((handTile_1.getGongCount()+handTile_2.getGongCount()+handTile_3.getGongCount()+handTile_4.getGongCount())>=4)
        {
            return true;
        }
        return false;
    }
    List<Integer> getHuCards(CardsHand handTile)
    {
        return handTile.getCards();
    }
    int[] getScoring(CardsHand handTile, int doorWind, int wind, int boomWind, int dealerWind, int dealerContinue, int huType, int huTile, boolean isEnd, boolean isFirstRoundSM, boolean isFirstRoundHU, boolean isGongMo, boolean isOneTile)
    {
        return handTile.getScoring(doorWind, wind, boomWind, dealerWind, dealerContinue, huType, huTile, isEnd, isFirstRoundSM, isFirstRoundHU, isGongMo, isOneTile);
    }

    Object[] checkTimeOut(long usedMilliSecond, int groupPlyCount, int whoseTurn)
    {
        String judgeResult = "";
        // The slots hold the result string, used milliseconds as Long and the group count as
        // Integer; callers cast them back in that order.
        Object[] objects = {judgeResult, usedMilliSecond, groupPlyCount};
        long diffTime;
        // When all three limits are zero, timing is off and the array returns an empty result with
        // the inputs unchanged.
        if(this.setSecond==0 && this.plySecondLimit==0 && this.groupPly==0)  //這段事判斷不檢查拆收的狀態
        {
            return objects;
        }
        // Example with 10,5,3: 16000 ms used gives diff 1000, so TimeOut,<whoseTurn+1> is reported
        // and the clock resets to 10000 ms with the group count zeroed. 14000 ms gives -1000, so
        // the group count rises and the clock also resets when the count reaches 3.
        diffTime = usedMilliSecond-(this.setSecond+this.plySecondLimit)*1000;       //判斷扣完plySecondLimit的時間之後有沒有還會超過
        if(diffTime>0)          //超過
        {
            judgeResult = String.format("%s,%d", TimeOut, (1+whoseTurn));
            usedMilliSecond = this.setSecond*1000;
            groupPlyCount = 0;
        }
        else if((diffTime<=0)&&(this.groupPly>0))  //還沒超過  groupPly > 0
        {
            groupPlyCount++;
            if(groupPlyCount>=this.groupPly)  //group限制
            {
                usedMilliSecond = this.setSecond*1000;
                groupPlyCount = 0;
            }
        }
        objects[0] = judgeResult;
        objects[1] = usedMilliSecond;
        objects[2] = groupPlyCount;

        return objects;
    }
    String genMove(CardsHand handTile, String action, int[] cantThrowTiles, int stepCount){
        RoomMJ.DEBUG("genMove");
        // For action D, a random tile not in cantThrowTiles is returned as action,tile,stepCount;
        // any other action yields action,PASS,stepCount.
        if(action == RoomMJMoveAction.D)
        {
            int move = handTile.getRandomThrowTile(cantThrowTiles);
            RoomMJ.DEBUG(String.format("Move => %d", move));
            return String.format("%s,%d,%d", action, move, stepCount);
        }
        return String.format("%s,%s,%d", action, "PASS", stepCount);
    }



}
