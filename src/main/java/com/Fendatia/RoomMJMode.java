/*
 * Abstract holder for a room's starting board state: winds, open value, dealer count, tile wall,
 * step, time and message lists and a circuit flag. Subclasses fill it through the two
 * setInitialInformation overloads, and callers read it back through the getters.
 * getPlayerInitialInformationOfBoard turns the wall, steps and times into one comma-joined string
 * for a single seat, with other seats' hidden tiles shown as "000".
 */
package com.Fendatia;

abstract class RoomMJMode {
    protected String initialInformation;
    protected String initialTableWind;
    protected String initialRoundWind;
    protected int initialOpen;
    protected int initialDealerCount;
    protected String initialTileWall;
    protected String initialStepCount;
    protected String initialStepList;
    protected String initialTimeList;
    protected String[] initialAddMessageList;
    protected int initialCircuitFlag;
    protected String initialInformationOfBoard;
    
    void setInitialInformationOfBoard(String InitialInformationOfBoard) {
        initialInformationOfBoard = InitialInformationOfBoard;
    }

	void setInitialTileWall(String TileWall) {
		initialTileWall = TileWall;
	}
    
    String getInitialTileWall() { return initialTileWall; }

    String getInitialStepCount() { return initialStepCount; }
    
    String getInitialStepList() { return initialStepList; }

    String getInitialTimeList() { return initialTimeList; }
    
    String[] getInitialAddMessageList() { return initialAddMessageList; }

    String getInitialInformationOfBoard() { return initialInformationOfBoard; }
    
    String getInitialTableWind() { return initialTableWind; }

    String getInitialRoundWind() { return initialRoundWind; }

    int getInitialOpen() { return initialOpen; }

    /**
     * Maps the round wind letter to its 1-based place in "ESWN", so "E" gives 1 and "N" gives 4; a
     * value not found gives 0, since indexOf returns -1.
     */
    int getInitialDealer() {
        String wind = "ESWN";
        return wind.indexOf(initialRoundWind) + 1;
    }
    
    int getInitialDealerCount() { return initialDealerCount; }
   
    int getInitialCircuitFlag() { return initialCircuitFlag; }
    
    /**
     * Output is the 65 dealt tiles joined by spaces, then the step count and each step, then the
     * time count and each time, all comma-joined; an empty StepList or TimeList adds just "0".
     */
    String getPlayerInitialInformationOfBoard(String StepList, String TimeList, int Seat, int roundWind) {
        String PlayerInitialInformationOfBoard = "";
        String Position = "ESWN";
        int Dealer = roundWind, TileIndex = 0, Count = 0;

        String[] TileWall = initialTileWall.split(",");

        // Deals in seat order starting at roundWind modulo 4; the seat equal to roundWind takes 17
        // tiles, the others 16. With roundWind 2 and Seat 3, seat 2 reads wall entries 0 to 16 and
        // seat 3 sees entries 17 to 32.
        for (int i = 0; i < 4; i++) {
            int CurrentPlayer = (Dealer + i) % 4;

            if (CurrentPlayer == Dealer) Count = 17;
            else Count = 16;

            for (int j = 0; j < Count; j++) {
                
                if (CurrentPlayer == Seat) PlayerInitialInformationOfBoard += TileWall[TileIndex + j] + " ";
                else PlayerInitialInformationOfBoard += "000 ";
            }

            TileIndex += Count;
        }

        PlayerInitialInformationOfBoard = TrimEnd(PlayerInitialInformationOfBoard, ' ') + ",";

        if (!StepList.equals("")) {
            StepList = TrimEnd(StepList, ',');

            PlayerInitialInformationOfBoard += StepList.split(",").length + ",";

            String[] steps = StepList.split(",");
            for (int i = 0 ; i < steps.length; i++) {
                String playerPosition = steps[i].split(" ")[0];
                String action = steps[i].split(" ")[1];

                // A step's seat is the index of its first token in "ESWN", so "W" is seat 2. For
                // other seats an M step keeps one "000" and an HG step four; other steps are
                // copied unchanged.
                if (Position.indexOf(playerPosition) != Seat) {
                    if (action.equals(RoomMJMoveAction.M)) PlayerInitialInformationOfBoard += String.format("%s %s %s,", playerPosition, action, "000");
                    else if(action.equals(RoomMJMoveAction.HG)) PlayerInitialInformationOfBoard += String.format("%s %s %s %s %s %s,", playerPosition, action, "000", "000", "000", "000");
                    else PlayerInitialInformationOfBoard += String.format("%s,", steps[i]);
                }
                else PlayerInitialInformationOfBoard += String.format("%s,", steps[i]);
            }
        }
        else PlayerInitialInformationOfBoard += "0,";

        PlayerInitialInformationOfBoard += !TimeList.equals("") ? TrimEnd(TimeList, ',').split(",").length + "," + TrimEnd(TimeList, ',') : "0";

        return PlayerInitialInformationOfBoard;
    }

    void setInitialCircuitFlag(int Flag) { initialCircuitFlag = Flag; }

    abstract String setInitialInformation(String cmd);

    abstract String setInitialInformation(String cmd, String cmd2);

    /**
     * Removes every trailing copy of the character, e.g. "a,b,," becomes "a,b".
     */
    public static String TrimEnd(String text, char character) {
        return text.replaceAll("[" + character + "]+$", "");
    }
}
