/*
 * Start-of-game board mode: the constructor empties every initial field, and setting board
 * information ignores its argument, sets both winds to E and reports Success.
 */
package com.Fendatia;

public class RoomMJDefaultBoard extends RoomMJMode
{
    RoomMJDefaultBoard()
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
        initialTableWind = "E";
        initialRoundWind = "E";

        return setBoardResult;
    }
    @Override
    String setInitialInformation(String hostName, String moreInfo)
    {
        // This mode does not support the two-argument form, and it always returns an error
        // message.
        return "Mode Error! Should use DefaultBoard";
    }

}
