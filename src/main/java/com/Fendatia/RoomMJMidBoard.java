/*
 * Board mode that restores a game from a saved comma-separated description. setInitialInformation
 * splits the description into fields, fills the inherited initial* fields from them and returns
 * Success or an error message. It reads the fields in a fixed order: table wind, round wind, open,
 * dealer count, then either unknown or a 136-entry tile wall, a step count, the steps with
 * optional bracketed or parenthesised messages, a time count and the times.
 */
package com.Fendatia;

import java.util.ArrayList;
import java.util.List;

public class RoomMJMidBoard extends RoomMJMode
{
    RoomMJMidBoard()
    {
        initialInformation = "";
        initialTableWind = "";
        initialRoundWind = "";
        initialOpen = 0;
        initialDealerCount = 0;
        initialTileWall = "";
        initialStepCount = "";
        initialStepList = "";
        initialTimeList = "";
        initialAddMessageList = new String[500];
        initialCircuitFlag = -1;
        initialInformationOfBoard = "";
    }
    @Override
    String setInitialInformation(String boardInfo)
    {
        String setBoardResult = "Success";
        initialInformation = boardInfo;         //把資訊備存
        List<String> initialInformationArray = new ArrayList<String>();
        //==============================================================================================================
        RoomMJ.DEBUG("boardInfo "+boardInfo);
        int id1,id2,id3,id4,id5;
        // Splits on commas except those inside the first (...) pair or the first [...] pair of the
        // remaining text, so "D 410 [a,b],x" yields "D 410 [a,b]" and "x"; text after the last
        // comma becomes the final field.
        while(!boardInfo.equals(""))
        {
            id1 = boardInfo.indexOf('[');
            id2 = boardInfo.indexOf('(');
            id3 = boardInfo.indexOf(',');
            id4 = boardInfo.indexOf(')');
            id5 = boardInfo.indexOf(']');
            if(id2!=-1 && id4!=-1)
            {
                while(id3!=-1 && id2<id3 && id3<id4)
                {
                    id3 = boardInfo.indexOf(',',id3+1);
                }
            }
            if(id1!=-1 && id5!=-1)
            {
                while(id3!=-1 && id1<id3 && id3<id5)
                {
                    id3 = boardInfo.indexOf(',',id3+1);
                }
            }
            if(id3!=-1)
            {
                initialInformationArray.add(boardInfo.substring(0,id3));
                boardInfo = boardInfo.substring(id3+1);
            }
            else
            {
                initialInformationArray.add(boardInfo.substring(0,boardInfo.length()));
                boardInfo = boardInfo.substring(boardInfo.length());
            }
        }
        //==============================================================================================================
        if(initialInformationArray.size() < 5)
        {
            return "Board Error! Incomplete board information";
        }
        initialTableWind = initialInformationArray.get(0);
        initialRoundWind = initialInformationArray.get(1);
        initialOpen = Integer.parseInt(initialInformationArray.get(2));
        initialDealerCount = Integer.parseInt(initialInformationArray.get(3));
        // When the fifth field is unknown, the wall, steps and times are skipped: only winds, open
        // and dealer count are set, and the step count becomes 0.
        if(!initialInformationArray.get(4).equals("unknown"))
        {
            if(initialInformationArray.size() < 142)
            {
                return "Board Error! Incomplete board information";
            }
            // Fields 4 to 139 are the 136 wall tiles, 140 is the step count n, 141 to 140+n are
            // the steps, and 141+n is the time count followed by the times, so at least 142 fields
            // are needed.
            for (int i=4;i<140;i++)
            {
                initialTileWall =initialTileWall+ initialInformationArray.get(i)+",";
            }
            // The wall's trailing comma is trimmed here, while initialStepList and initialTimeList
            // keep theirs.
            initialTileWall = RoomMJ.TrimEnd(initialTileWall, ',');
            initialStepCount = initialInformationArray.get(140);
            int moveLength = Integer.parseInt(initialStepCount);
            // n cannot exceed the 500 slots of initialAddMessageList, and enough fields must
            // follow for all steps plus the time count.
            if(moveLength < 0 || moveLength > initialAddMessageList.length || initialInformationArray.size() < 142+moveLength)
            {
                return "Board Error! Incomplete board information";
            }
            for (int i=0;i<moveLength;i++)
            {
                id1 = initialInformationArray.get(141+i).indexOf('[');
                id2 = initialInformationArray.get(141+i).indexOf('(');
                id4 = initialInformationArray.get(141+i).lastIndexOf(')');
                id5 = initialInformationArray.get(141+i).lastIndexOf(']');
                // Step text stops one character before whichever opener comes first, dropping the
                // separating space, and the message runs from that opener to the last closer; "D
                // 410 [x]" gives step "D 410" and message "[x]". When both kinds are present and (
                // comes first, the message still ends at the last ].
                if(id1!=-1 && id2==-1)
                {
                    initialStepList = initialStepList + initialInformationArray.get(141+i).substring(0, id1-1) + ",";
                    initialAddMessageList[i] = initialInformationArray.get(141+i).substring(id1,id5+1);
                }
                else if(id1==-1 && id2!=-1)
                {
                    initialStepList = initialStepList + initialInformationArray.get(141+i).substring(0, id2-1) + ",";
                    initialAddMessageList[i] = initialInformationArray.get(141+i).substring(id2,id4+1);
                }
                else if(id1!=-1 && id2!=-1)
                {
                    if(id1<id2)
                    {
                        initialStepList = initialStepList + initialInformationArray.get(141+i).substring(0, id1-1) + ",";
                        initialAddMessageList[i] = initialInformationArray.get(141+i).substring(id1,id5+1);
                    }
                    else
                    {
                        initialStepList = initialStepList + initialInformationArray.get(141+i).substring(0, id2-1) + ",";
                        initialAddMessageList[i] = initialInformationArray.get(141+i).substring(id2,id5+1);
                    }
                }
                else
                {
                    // A step without any message keeps its full text and gets an empty message
                    // entry.
                    initialStepList = initialStepList + initialInformationArray.get(141+i) + ",";
                    initialAddMessageList[i] = "";
                }
            }

            int timeLength = Integer.parseInt(initialInformationArray.get(141+moveLength));
            // The times need not fill the rest of the fields; any fields beyond the time count are
            // ignored.
            if(timeLength > initialInformationArray.size() - (142+moveLength))
            {
                return "Board Error! Incomplete board information";
            }
            for (int i=0;i<timeLength;i++)
            {
                initialTimeList = initialTimeList + initialInformationArray.get(142+moveLength+i)+",";
            }
        }
        else
        {
            initialStepCount = "0";
        }
        //==============================================================================================================
        return setBoardResult;
    }

    @Override
    String setInitialInformation(String hostName, String moreInfo)
    {
        return "Mode Error! Should use MidBoard";
    }

}
