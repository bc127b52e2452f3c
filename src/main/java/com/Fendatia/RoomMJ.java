/*
 * Runs one four-seat mahjong room over plain sockets: it parses the room settings, seats joining
 * players and fills empty seats with bots, then plays the configured number of hands. roomMain
 * drives each hand in phases and blocks on SyncRoot.wait() whenever it needs an answer. One
 * readData thread per human socket and a one-second TimeTask both feed analysisCommand, which
 * changes roomMJTable under SyncRoot and calls notify to resume roomMain. Steps, timestamps and
 * pass messages live in roomMJTable; initializeTableAndJudgement replays them from a loaded
 * record, and saveAndGetLogFile writes them out after each hand. Each message is a little-endian
 * int length, a little-endian short action and UTF-16LE text.
 */
package com.Fendatia;

import com.PacketAndStateObjectDLL.Packet;
import com.PacketAndStateObjectDLL.StateObject;
import com.PlayerInfoDLL.PlayerInfo;
import com.RoomDLL.GameRoom;
import com.RoomDLL.RoomState;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Room and hand state lives in fields that the roomMain thread, the readData threads and the timer
 * thread all read and write. Most changes to roomMJTable, whoseTurn and playerScore happen inside
 * synchronized(SyncRoot), so new code that touches them from another thread should take the same
 * lock.
 */
public class RoomMJ extends GameRoom {
	/*************************************房間屬性*************************************/
	private String			gameType;		//遊戲種類
	/**
	 * Compared against each player's name only in logging; seating and turn order come from
	 * playerSelectedSeat, not from this value.
	 */
	private String			hostName;		//房長id
	private String			hostPlayerKind;	//房長player種類
	/**
	 * "0" starts a fresh game with generated walls, "1" loads a record through RoomMJMidBoard, and
	 * "2" is refused by roomSetBoard; other values leave roomSetBoard with "Unknown Error".
	 */
	private String			readMidBoard;	//牌譜來源
	/**
	 * Kept as text and parsed with Integer.parseInt on every pass of the roomMain hand loop, so it
	 * must hold a plain integer.
	 */
	private String			restartTimes;	//局數
	/**
	 * Both this and plySecondLimit are passed to RoomMJJudgement and also added as plain numbers
	 * to the 300 000 ms first-move limit in analysisCommand and TimeTask.
	 */
	private String			setSecond;		//初始時間
	private String			plySecondLimit;	//讀秒
	/**
	 * Joined with setSecond and plySecondLimit as "setSecond,plySecondLimit,groupPly" for
	 * RoomMJJudgement; comparing it to "0" is part of the rule that turns a timed-out human into a
	 * bot.
	 */
	private String			groupPly;		//連線
	/**
	 * Any value other than "0" lets a winning dealer keep the deal, which replays the same hand
	 * number in roomMain.
	 */
	private String			isContinueDealer;//考慮連莊
	/**
	 * "1" turns on the seat swaps that roomMain makes at the start of hands 5, 9, 13 and so on.
	 */
	private String			isFairMode;		//改善公平性
	/**
	 * "0" makes every timeout switch the player over to bot control, whatever the time settings
	 * are.
	 */
	private String			isBotMode;		//Bot托管
	/**
	 * Picks how roomMain advances nowSeed after each fresh-game hand: "0" every hand, "1" every
	 * fourth hand, "2" never.
	 */
	private String			wallUpdateRate;	//牌局指數
	/**
	 * -1 means no fixed seed, and roomSetBoard then draws a random one.
	 */
	private int				seed;			//亂數種子
	/**
	 * Each payment is baseScore plus the total scoring points times pointScore; both come from one
	 * "base/point" field of the settings string.
	 */
	private int				baseScore;		//底分
	private int				pointScore;		//台分
	/**
	 * Number of seats taken by joining players; roomMain adds 4 - Players bots so that play always
	 * runs with four seats.
	 */
	private int				Players;		//遊戲人數
	/*************************************房間屬性*************************************/
	
	/*************************************房間變數*************************************/
	private int				gameCount;					//實際局數
	/**
	 * Set once the last hand's result has been sent; readData threads stop once this is true and
	 * the last action they read was GetBoardEndingRecord.
	 */
	private boolean			isGameFinish;				//遊戲是否結束
	/**
	 * Indexed by join order and, after roomMain pads the room, by list position; sized for four
	 * seats.
	 */
	private String[]		guestName;					//guest id
	private String[]		guestPlayerKind;			//guestPlayer種類
	private ArrayList<Player>listPlayer;				//玩家資訊
	/**
	 * Replaced with a new zeroed array at the start of every hand, so it holds only the current
	 * hand's gains and losses, and the winner's gain equals what the payers lose.
	 */
	private int			[]	playerScore;				//本玩家分數 
	/**
	 * Seat letters still free; addPlayer removes a chosen letter, and roomMain removes the letters
	 * it hands out at random.
	 */
	private String			notSelectSeat;				//紀錄沒有被選取的座位
	/**
	 * Seat number 1 to 4 for each join index, where 1 is 'E' and 4 is 'N' in Position; 0 means no
	 * preference until roomMain assigns one.
	 */
	private int			[]	playerSelectedSeat;			//玩家選取座位
	/**
	 * Started in the constructor and cancelled only in finishGame, so every room that is created
	 * keeps a timer thread until it finishes.
	 */
	private Timer			timer;
	/*************************************房間變數*************************************/
	
	/*************************************牌局變數*************************************/
	private int			whoseTurn;					//輪到誰出牌
	/**
	 * Index i of this string is the seat letter of listPlayer position i, so indexOf turns a seat
	 * letter from a step such as "S D 23" into the index 1.
	 */
	private String			Position = "ESWN";			//方位
	private RoomMJMode roomMJMode;						//牌局狀態
	/**
	 * Holds the wall, hands, step list, time list and judge result of the hand in progress;
	 * roomSetBoard creates it and roomMain resets it between hands.
	 */
	private RoomMJTable roomMJTable;					//牌桌
	private RoomMJJudgement roomMJJudgement;			//裁判
	private ProcessRecoder processRecoder;				//程序記錄
	private int			boardRepeatCount;		//重複局數
	/*************************************牌局變數*************************************/
	
	private int			nowSeed;					//記錄當次種子
	/**
	 * Points per scoring category for the last win, in the same order as
	 * RoomMJJudgement.ScoreName; its sum is the total that is multiplied by pointScore.
	 */
	private int			[]	ScoreData;				//算分
	/**
	 * Text built from the winning hand and its scoring names, added at the end of the log file;
	 * roomMain clears it at the start of each hand.
	 */
	private String			TempScore;				//算分字串
	/**
	 * Single monitor for the whole room: roomMain waits on it, and analysisCommand, the readData
	 * threads and TimeTask lock it and notify it.
	 */
	private Object			SyncRoot;
	private String			playerstr;
	
	/**
	 * strRoomInfo must hold at least 15 comma-separated fields in a fixed order, and field 13 must
	 * look like "base/point". For example, an empty field 12, "10/2" and "4" give seed -1,
	 * baseScore 10, pointScore 2 and Players 4. A missing field or a non-numeric number throws out
	 * of the constructor.
	 */
	public RoomMJ(int roomId, RoomState.roomState roomstate, String strRoomInfo, PlayerInfo hostPlayer){
		super(roomId, roomstate);
		SyncRoot = new Object();
		TempScore = "";
		timer = new Timer();//建立計時器計時
		// The first run comes one second after construction and then once every second on the
		// timer's own thread, independently of roomMain.
		timer.schedule(new TimeTask(), 1000, 1000);//每1秒執行TimeTask
		processRecoder = new ProcessRecoder();
		String[] roomInfo = strRoomInfo.split(",");
		gameType = roomInfo[0];
		hostName = roomInfo[1];
		hostPlayerKind = roomInfo[2];
		readMidBoard = roomInfo[3];
		restartTimes = roomInfo[4];
		setSecond = roomInfo[5];
		plySecondLimit = roomInfo[6];
		groupPly = roomInfo[7];
		isContinueDealer = roomInfo[8];
		isFairMode = roomInfo[9];
		isBotMode = roomInfo[10];
		wallUpdateRate = roomInfo[11];
		// An empty seed field is stored as -1, the value roomSetBoard reads as "draw a random
		// seed".
		seed = roomInfo[12].equals("") ? -1 : Integer.parseInt(roomInfo[12]);
		// For "100/20" this gives baseScore 100 and pointScore 20; a field without '/' throws
		// ArrayIndexOutOfBoundsException on the next line.
		baseScore = Integer.parseInt(roomInfo[13].split("/")[0]);
		pointScore = Integer.parseInt(roomInfo[13].split("/")[1]);
		Players = Integer.parseInt(roomInfo[14]);
		DEBUG("strRoomInfo = " + strRoomInfo);
		DEBUG("gameType = " + gameType);
		DEBUG("hostName = " + hostName);
		DEBUG("hostPlayerKind = " + hostPlayerKind);
		DEBUG("readMidBoard = " + readMidBoard);
		DEBUG("restartTimes = " + restartTimes);
		DEBUG("setSecond = " + setSecond);
		DEBUG("plySecondLimit = " + plySecondLimit);
		DEBUG("groupPly = " + groupPly);
		DEBUG("isContinueDealer = " + isContinueDealer);
		DEBUG("isFairMode = " + isFairMode);
		DEBUG("wallUpdateRate = " + wallUpdateRate);
		DEBUG("seed = " + seed);
		DEBUG("Players = " + Players);	
		gameCount = 0;
		whoseTurn = 0;
		isGameFinish = false;
		//模式初始化
		listPlayer = new ArrayList<Player>();
		// Fixed at four entries whatever Players is, because roomMain pads the room to four seats
		// with bots.
		guestName = new String[4];
		guestPlayerKind = new String[4];
		// All four seats start free; the string shrinks as seats are claimed.
		notSelectSeat = "ESWN";
		playerSelectedSeat = new int[4];
	}
	
	/**
	 * Returns 17 comma-separated fields: room id, state, host name and kind, the game settings,
	 * seed, "base/point", Players, and the still-free seat letters last. gameType is not among
	 * them even though it is the first field the constructor reads.
	 */
	public String getRoomInfo(){
		String roomInfo = "";
		roomInfo += String.format("%d,%s,%s,%s,%s,%s,", super.getRoomId(), super.getRoomState(), hostName, hostPlayerKind, readMidBoard, restartTimes);
		roomInfo += String.format("%s,%s,%s,%s,%s,%s,", setSecond, plySecondLimit, groupPly, isContinueDealer, isFairMode, isBotMode);
		roomInfo += String.format("%s,%s,%s/%s,%s,%s", wallUpdateRate, seed, baseScore, pointScore, Players, notSelectSeat);
		return roomInfo;
	}
	
	public String getGameType(){
		return gameType;
	}
	
	/**
	 * boardInfo starts with a repeat count and the rest goes to the mode; for example "3,rest"
	 * sets boardRepeatCount 3 and hands "rest" to setInitialInformation. The method returns true
	 * only when the mode accepts its data and the replay returns "Success"; any failure text is
	 * appended to setBoardResult. The table and the judgement exist only after this succeeds, and
	 * roomMain uses both.
	 */
	@Override
	protected boolean roomSetBoard(String boardInfo, StringBuilder setBoardResult){
		//牌局初始化
		boardRepeatCount = Integer.parseInt(boardInfo.split(",")[0]);
		String result = "Unknown Error";
		// Drops the leading count field so the mode sees only its own data.
		boardInfo = boardInfo.substring(boardInfo.indexOf(',') + 1);
		if(readMidBoard.equals("0")){	//開新戰局
			roomMJMode = new RoomMJDefaultBoard();
			result = roomMJMode.setInitialInformation( boardInfo );
		}
		else if(readMidBoard.equals("1")){	//讀取牌譜 
			roomMJMode = new RoomMJMidBoard();
			result = roomMJMode.setInitialInformation( boardInfo );
		}
		else if(readMidBoard.equals("2")){	//與server對戰不提供
			setBoardResult.append("Local Server doesn't provide");
			return false;
		}
		if(result.equals("Success") == false){
			setBoardResult.append(result);
			return false;
		}
		//牌桌與裁判初始化
		roomMJTable = new RoomMJTable(Position.indexOf(roomMJMode.getInitialTableWind()), Position.indexOf(roomMJMode.getInitialRoundWind()), roomMJMode.getInitialOpen(), roomMJMode.getInitialDealer(), roomMJMode.getInitialDealerCount());
		roomMJJudgement = new RoomMJJudgement(String.format("%s,%s,%s", setSecond, plySecondLimit, groupPly));			
		//開新戰局或牌譜沒有牌牆時以種子產生牌牆
		if(readMidBoard.equals("0") || roomMJMode.getInitialTileWall().equals("")){
			// Kept in nowSeed so that roomMain can rebuild later walls from the same seed.
			nowSeed = seed;
			if(nowSeed == -1)
				nowSeed = new Random().nextInt();
			roomMJTable.setSeed(nowSeed);
			roomMJMode.setInitialTileWall( roomMJTable.computeRandTileWall());
		}
		String initialTileWall = roomMJMode.getInitialTileWall();
		String initialStepList = roomMJMode.getInitialStepList();
		String initialTimeList = roomMJMode.getInitialTimeList();
		String[] initialAddMessageList = roomMJMode.getInitialAddMessageList();
		// Puts a loaded record's steps back onto the table so play resumes mid-hand. Both return
		// paths of initializeTableAndJudgement give "Success", so only an exception thrown during
		// the replay stops this.
		result = initializeTableAndJudgement(roomMJTable, roomMJJudgement, initialTileWall, initialStepList, initialTimeList, initialAddMessageList); 
		setBoardResult.append(result);
		if(result.equals("Success") == false)
			return false;
		else
			return true;
	}
	
	/**
	 * context "0" means any seat, and "1" to "4" ask for E, S, W or N. For example, "3" maps to
	 * Position.charAt(2) = 'W'; if 'W' is still in notSelectSeat it is removed and the player's
	 * playerSelectedSeat entry becomes 3. The room refuses the player when the seat is taken or
	 * when Players seats are already filled.
	 */
	@Override
	protected boolean addPlayer(PlayerInfo playerInfo, String context, StringBuilder addPlayerResult){
		boolean isSuccess = true;
		if(listPlayer.size() <= Players - 1){
			// A non-numeric context throws NumberFormatException, and "5" or above throws
			// StringIndexOutOfBoundsException, before any state changes.
			String seat = (context.equals("0")) ? "0" : String.valueOf(Position.charAt(Integer.parseInt(context) - 1));
			DEBUG("seat = " + seat);
			if(notSelectSeat.indexOf(seat) != -1 || seat.equals("0")){
				// When seat is "0", notSelectSeat holds no '0', so the replace leaves it as it
				// was.
				notSelectSeat = notSelectSeat.replace(seat, "");
				// Written before listPlayer.add so that the index still equals this player's join
				// position.
				playerSelectedSeat[listPlayer.size()] = Integer.parseInt(context);
				listPlayer.add(new Player(playerInfo));
				guestName[listPlayer.size() - 1] = playerInfo.name;
				guestPlayerKind[listPlayer.size() - 1] = playerInfo.playerKind;
			}
			else{
				isSuccess = false;
				addPlayerResult.append("You cannot enter the room, because someone choose the same seat as you.");
				return isSuccess;
			}			
			// A null socket marks a server-side bot, which never gets a reader thread. Every human
			// gets its own readData thread, which passes its packets to analysisCommand.
			if(playerInfo.socket == null){
				listPlayer.get(listPlayer.size() - 1).closeSocket();
				listPlayer.get(listPlayer.size() - 1).setIsBot(true);
			}
			else{
				//當有一位player連線進來時，開啟接收訊息，對這位player單獨負責
				gotoGameRoomReadData(playerInfo.socket);
			}			
			DEBUG(">>> PASS ReadData Thread");
			if(listPlayer.size() == Players ){
				// gameReady is called only as the argument of DEBUG, so removing this log line
				// would also remove the call.
				if(super.getRoomState() == RoomState.roomState.Waiting)
					DEBUG(String.format("gameReady = %b", super.gameReady()));						
			}
		}
		else{
			isSuccess = false;
			addPlayerResult.append("You can not enter the room, because someone has entered the room.");
		}
		return isSuccess;	
	}
	
	/**
	 * Runs the whole match on the room's thread. For each hand it sends InitialSetting and waits
	 * for the answers, sends InitialBoard and waits, sends GameStart, runs the play loop, then
	 * broadcasts GameResult, sends the record and waits again. The process log is saved after each
	 * hand. An exception inside a phase is logged and the hand goes on; an exception outside the
	 * phases ends the room through the outer catch.
	 */
	@Override
	protected void roomMain(){
		try{
			//幫沒有進房間的玩家先用Bot頂著
			if(listPlayer.size() != 4){
				for(int i=1;i <= 4 - Players;i++){
					PlayerInfo playerInfo = new PlayerInfo(null, String.format("Bot_%d", i), "0");
					listPlayer.add(new Player(playerInfo));
					listPlayer.get(listPlayer.size() - 1).closeSocket();
					listPlayer.get(listPlayer.size() - 1).setIsBot(true);
					guestName[listPlayer.size() - 1] = playerInfo.name;
					guestPlayerKind[listPlayer.size() - 1] = playerInfo.playerKind;
				}
			}
			//排列目前玩家順序
			if(readMidBoard.equals("2") == false){
				// Each player with no preference gets a random free letter, and the seat number is
				// that letter's index plus 1. For example, with "SN" free, a draw of 'N' gives
				// seat 4 and leaves "S".
				if(notSelectSeat.equals("") == false){
					Random rand = new Random();
					for(int i=0; i<4; i++){
						if(playerSelectedSeat[i] == 0){
							String seat = String.valueOf(notSelectSeat.charAt(rand.nextInt(notSelectSeat.length())));
							notSelectSeat = notSelectSeat.replace(seat, "");
							playerSelectedSeat[i] = Position.indexOf(seat) + 1;
						}
					}					
				}
				// Selection sort by seat: for each position i, it finds the player with seat i+1
				// and swaps that player into i, so listPlayer[i] sits at Position.charAt(i). For
				// example, seats [3,1,4,2] become [1,3,4,2] at i=0, [1,2,4,3] at i=1 and [1,2,3,4]
				// at i=2. This relies on each seat number appearing once.
				for(int i=0;i<4;i++){
					Player tempPlayer = listPlayer.get(i);
					int index = playerSelectedSeat[i];
					for(int j=i;j<4;j++){
						if(playerSelectedSeat[j] - 1 == i){						
							listPlayer.set(i, listPlayer.get(j));
							listPlayer.set(j, tempPlayer);
							playerSelectedSeat[i] = playerSelectedSeat[j];
							playerSelectedSeat[j] = index;
						}
					}
				}
			}						
			/*****所有玩家都中斷連線時結束*****/
			for(gameCount = 1; gameCount <= Integer.parseInt(restartTimes);){			
				// When all four seats are not alive, the match stops and goes straight to the
				// GameFinish broadcast.
				if(listPlayer.get(0).getIsAlive() == false
						&& listPlayer.get(1).getIsAlive() == false
						&& listPlayer.get(2).getIsAlive() == false
						&& listPlayer.get(3).getIsAlive() == false)
					break;
				/*****0.向玩家發送遊戲資訊*****/
				//send( action = 22, playerStr )
				try{
					synchronized(SyncRoot){
						TempScore = "";
						// Every player with a non-null socket goes back to human control at the
						// start of each hand, which undoes bot takeovers caused by timeouts or
						// illegal moves in the previous hand.
						for(Player player : listPlayer)
							if(player.getPlayerSocket() != null)
								player.setIsBot(false);
						// Scores are kept per hand; the log and the GameResult message report only
						// this hand's results.
						playerScore = new int[4];
						//依上局結果決定莊家與風圈
						if(readMidBoard.equals("0")){
							// Empty on the first hand. For a Win result the winner is field 2 and
							// field 1 is the thrower; for other results field 1 is used. For
							// example, "Win,2,3,…" gives winner 3, a 1-based seat compared
							// directly with the 1-based dealer.
							String tempJudgeResult = roomMJTable.getJudgeResult();
							if(tempJudgeResult.equals("") == false) {
								int whoIsWinner = (tempJudgeResult.contains(RoomMJJudgement.Win)) ? Integer.parseInt(tempJudgeResult.split(",")[2]) : Integer.parseInt(tempJudgeResult.split(",")[1]);
								int tempRoundWind = roomMJTable.getRoundWind();//新局風圈
								// A continued deal raises dealerCount and decrements gameCount, so
								// the increment at the end of the loop cancels out: if the dealer
								// wins hand 2 of 4, the next hand is again hand 2.
								if(isContinueDealer.equals("0") == false && whoIsWinner == roomMJTable.getDealer()){//判斷連莊 連莊局+1
									roomMJTable.setDealerCount(roomMJTable.getDealerCount()+1);
									gameCount--;
								}
								else{//換下一莊
									// When the wind passes back to the starting round wind, the
									// table wind advances. For example, with a starting round wind
									// of E (0), 3 goes to 4, 4 % 4 == 0, and the table wind moves
									// on by one.
									tempRoundWind++;//風圈+1
									roomMJTable.setDealerCount(0);//連莊局=0
									if(tempRoundWind % 4 == Position.indexOf(roomMJMode.getInitialRoundWind())){
										roomMJTable.setTableWind( (roomMJTable.getTableWind() + 1) % 4);//1圈風+1
									}
								}
								// The dealer is the round wind plus 1, so on a continued deal,
								// where tempRoundWind is unchanged, the same seat deals again.
								roomMJTable.setRoundWind( tempRoundWind % 4);//風圈範圍
								roomMJTable.setDealer( (tempRoundWind % 4) + 1 );
							}
							// Only fresh games get a new open and wall; the table is reseeded with
							// nowSeed before each wall is drawn. A loaded record reuses the mode's
							// wall and steps on every hand.
							roomMJTable.setOpen(roomMJTable.computeRandOpen());
							roomMJTable.setSeed(nowSeed);
							roomMJMode.setInitialTileWall(roomMJTable.computeRandTileWall());
						}		
						//是否要調整玩家姓名和等級微調,公平的搓牌機制
						if(isFairMode.equals("1") && (gameCount - 1) % 4 == 0 && gameCount > 4)
						{
							if((gameCount - 1)/4 % 2 == 1){//右手邊與對家交換
								Player tempPlayer = listPlayer.get(1);
								listPlayer.set(1, listPlayer.get(2));
								listPlayer.set(2, tempPlayer);
							}
							else{//對家與左手邊交換
								Player tempPlayer = listPlayer.get(2);
								listPlayer.set(2, listPlayer.get(3));
								listPlayer.set(3, tempPlayer);
							}
						}
						// Builds "name,kind,name,kind,…" in seat order, and TrimEnd removes the
						// trailing comma.
						playerstr = "";
						for(int i=0;i<listPlayer.size();i++){
							playerstr += String.format("%s,%s,", listPlayer.get(i).getPlayerName(), listPlayer.get(i).getPlayerKind());
						}										
						playerstr = TrimEnd(playerstr, ',');
						// The wait below is released by analysisCommand once every alive player
						// answers InitialSetting with "1", or at once on any other answer; players
						// that are not alive are never asked and never block it.
						for(int i=0;i<listPlayer.size();i++){
							if(listPlayer.get(i).getIsAlive()){
								listPlayer.get(i).setIsResponse(false);
								// Sends players, table wind letter, round wind letter, open,
								// 1-based dealer, dealer count and seed, in that order.
								sendData(listPlayer.get(i).getPlayerSocket(), RoomMJPacketAction.InitialSetting, String.format("%s,%c,%c,%d,%d,%d,%d",
										playerstr, Position.charAt(roomMJTable.getTableWind()), Position.charAt(roomMJTable.getRoundWind()),
										roomMJTable.getOpen(), roomMJTable.getDealer(),	roomMJTable.getDealerCount(), roomMJTable.getSeed()));
							}
						}						
						/*****0.向玩家發送遊戲資訊*****/
						
						/*****1.0 分發每個玩家的初始牌*****/
						SyncRoot.wait();
					}
				}catch(Exception e){
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw));
					DEBUG(sw.toString());
					ProcessRecoder.saveToErrorLog(sw.toString());
					processRecoder.addProcessLog(sw.toString());
				}
				//把RoomMJTable重置
				roomMJTable.resetRoomMJTable();
				//下一盤跟上一盤沒有關係所以RoomMJMode要初始化
				String initialTileWall = roomMJMode.getInitialTileWall();
				String initialStepList = roomMJMode.getInitialStepList();
				String initialTimeList = roomMJMode.getInitialTimeList();
				String[] initialAddMessageList = roomMJMode.getInitialAddMessageList();
				initializeTableAndJudgement(roomMJTable, roomMJJudgement, initialTileWall, initialStepList, initialTimeList, initialAddMessageList);
				//設定InitialInformationOfBoard				
				String initialInformationOfBoard = initialTileWall + ",";
				// Builds "wall,count,steps…,count,times…". For example, steps "E M 11,E D 11,"
				// give "2,E M 11,E D 11,", and an empty step list gives "0,", with the same rule
				// for the time list.
				initialInformationOfBoard += (!initialStepList.equals("")) ? String.format("%d,",TrimEnd(initialStepList, ',').split(",").length) + TrimEnd(initialStepList, ',') + "," : "0,";
				initialInformationOfBoard += (!initialTimeList.equals("")) ? String.format("%d,",TrimEnd(initialTimeList, ',').split(",").length) + TrimEnd(initialTimeList, ',') : "0";
				roomMJMode.setInitialInformationOfBoard(initialInformationOfBoard);
				/*****1.1 向玩家發送牌局資訊*****/
				//send( action = 23, boardStr )
				try{
					synchronized(SyncRoot){
						for(int i=0; i<listPlayer.size(); i++){
							if(listPlayer.get(i).getIsAlive()){
								// Each player gets a view built for its own index i, so the
								// content can differ from seat to seat.
								sendData(listPlayer.get(i).getPlayerSocket(), RoomMJPacketAction.InitialBoard, roomMJMode.getPlayerInitialInformationOfBoard(roomMJTable.getStepList(), roomMJTable.getTimeList(), i, roomMJTable.getRoundWind()));
								listPlayer.get(i).setIsWaitingReadData(true);
								listPlayer.get(i).setIsResponse(false);
							}
						}
						// Released like the InitialSetting wait, by InitialBoard answers handled
						// in analysisCommand.
						SyncRoot.wait();
					}
				}catch(Exception e){
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw));
					DEBUG(sw.toString());
					ProcessRecoder.saveToErrorLog(sw.toString());
					processRecoder.addProcessLog(sw.toString());
				}			
				/*****1.1 向玩家發送牌局資訊*****/
				
				/*****2. 向玩家發送開局通知*****/
				for(int i=0; i<listPlayer.size(); i++)
					if(listPlayer.get(i).getIsAlive())
						sendData(listPlayer.get(i).getPlayerSocket(), RoomMJPacketAction.GameStart, "");
				
				/*****2. 向玩家發送開局通知*****/
				
				/*****牌桌進行*****/
				/*****3. 由東家開始遊戲*****/
				//send( action = 25, gameStr )
				roomMJTable.setGameStartTimeStamp(String.format("%d", new Date().getTime()));
				// The timestamp is stored as text in milliseconds; TimeTask treats the value "0"
				// as "hand not started" and skips its checks while the value is "0".
				try{
					synchronized(SyncRoot){
						// Gong_flag asks the draw phase to repeat after a replacement draw,
						// Hu_flag ends the hand on a win, jump_flag stops the claim scan once a
						// kong, pong or eat is taken, and Throw_flag sends the next pass straight
						// to the discard ask.
						boolean Gong_flag = false;		//是否槓牌後補牌
						boolean Hu_flag = false;		//是否有人胡
						boolean jump_flag = false;		//是否有人槓/碰/吃
						boolean Draw_flag = false;		//是否出現流局
						boolean Throw_flag = false;		//是否有人碰/吃後丟牌
						// A loaded record starts the loop at the stage that follows its last step;
						// -1 means normal flow, where each stage runs in order on every pass. The
						// outer while ends once a win or a draw sets the judge result.
						int initial_flag = roomMJMode.getInitialCircuitFlag();//現在是哪一條電路 Mo 0, 暗槓/加槓 1, 碰/吃 2, 丟牌 3, 槓 4
						//牌桌上是否有人胡牌
						while(roomMJTable.getJudgeResult().equals("")){
							// Logs all four hands at the start of every pass through the play
							// loop.
							for(int i=0;i<4;i++){
								String templog = roomMJTable.showHandTile(i);
								DEBUG(templog);
								processRecoder.addProcessLog(templog);
							}	
							/*****1. 移動牌*****/
							//sendData( action = 25, gameStr )
							//一個初始旗標跟是否有人放槍Throw_flag/是否有人有槓牌 Gong_flag
							//自摸胡 巡迴玩家拿一張牌
							while(!Throw_flag && initial_flag <= 1){
								// The draw phase repeats while a replacement draw happened, so
								// after a kong the player is offered a self-drawn win and further
								// kongs on the new tile.
								boolean isGong = false;
								//沒有搶槓狀態的正常模式
								if(initial_flag <= 0){
									// From here on, every stage of the cycle runs in order,
									// because resuming from a record happens only on the first
									// pass.
									initial_flag = -1;
									// Offered only when the hand is complete and the player has
									// not already passed a win since their last discard.
									if(roomMJJudgement.checkHu(roomMJTable.getHandTile(whoseTurn)) && roomMJTable.getIsPassHu(whoseTurn) == false){
										roomMJTable.setNowAskAction(RoomMJMoveAction.SM);
										roomMJTable.setNowRespond(false);
										roomMJTable.setAskTimeStamp(new Date().getTime());
										roomMJTable.AskMoveShiftTimeList();								
										// A human is asked and roomMain waits; a bot's move is
										// made on this thread by calling analysisCommand with
										// isRecv false. That call does not notify unless it times
										// out, which is fine because roomMain is not waiting at
										// that point.
										if(listPlayer.get(whoseTurn).getIsBot() == false){
											if(listPlayer.get(whoseTurn).getIsAlive()){//只送給輪到的玩家
												//sendData( action = 26, checkMoveStr )
												sendData(listPlayer.get(whoseTurn).getPlayerSocket(), RoomMJPacketAction.Ask, 
														String.format("%s,%d,%d", roomMJTable.getNowAskAction(), whoseTurn + 1, roomMJTable.getStepCount()));
											}
											// A human who is not alive still causes a wait; it is
											// released when TimeTask detects a timeout and calls
											// analysisCommand, which then notifies.
											SyncRoot.wait();
										}
										else{
											//Bot 由裁判產生動作
											String move = roomMJJudgement.genMove(roomMJTable.getHandTile(whoseTurn), roomMJTable.getNowAskAction(),roomMJTable.getCantThrowTiles(), roomMJTable.getStepCount());
											analysisCommand(listPlayer.get(whoseTurn).getPlayerSocket(), RoomMJPacketAction.Ask, move, false);	
										}
										// nowRespond is true only if analysisCommand accepted the
										// self-drawn win, which also sets the judge result.
										if(roomMJTable.getNowRespond()){
											Hu_flag = true;
											break;
										}
									}
									// The add and take of the drawn tile bracket the splitHuTile
									// call, which logs the hand split as a self-drawn win on that
									// tile.
									if(roomMJTable.getStepCount() > 0){
										roomMJTable.addHandCard(whoseTurn, roomMJTable.getMoTile());		//添加摸牌
										processRecoder.addProcessLog(roomMJTable.splitHuTile(whoseTurn,0,roomMJTable.getMoTile()));//自摸
										roomMJTable.takeHandCard(whoseTurn, roomMJTable.getMoTile());
									}
									Gong_flag = false;
									StringBuilder templog = new StringBuilder();
									// A kong is offered only while the wall has not ended and a
									// concealed or added kong is possible; the ask action is G for
									// both kinds.
									if(roomMJTable.isEnd(templog) == false && (roomMJJudgement.checkDarkGong(roomMJTable.getHandTile(whoseTurn)) || roomMJJudgement.checkAddGong(roomMJTable.getHandTile(whoseTurn)))){//checkAddGong 是先碰 再碰第4張牌去摳
										isGong = true;
										roomMJTable.setNowAskAction(RoomMJMoveAction.G);
										roomMJTable.setNowRespond(false);
										roomMJTable.setAskTimeStamp(new Date().getTime());
										roomMJTable.AskMoveShiftTimeList();									
									}
								}
								// Entered when a kong was just offered, or directly when resuming
								// from a recorded concealed or added kong (flag 1).
								if((isGong && initial_flag == -1 ) || initial_flag == 1 ){								
									if(initial_flag == -1){
										if(listPlayer.get(whoseTurn).getIsBot() == false){
											if(listPlayer.get(whoseTurn).getIsAlive()){
												//sendData( action = 26, checkMoveStr )
												sendData(listPlayer.get(whoseTurn).getPlayerSocket(), RoomMJPacketAction.Ask,	
														String.format("%s,%d,%d", roomMJTable.getNowAskAction(), whoseTurn + 1, roomMJTable.getStepCount()));
											}
											SyncRoot.wait();
										}
										else{
											String move = roomMJJudgement.genMove(roomMJTable.getHandTile(whoseTurn), roomMJTable.getNowAskAction(), roomMJTable.getCantThrowTiles(), roomMJTable.getStepCount());
											analysisCommand(listPlayer.get(whoseTurn).getPlayerSocket(), RoomMJPacketAction.Ask, move, false);	
										}
									}
	
									// When a kong is accepted or resumed, the four-kong draw check
									// runs first, and only then is a replacement tile drawn from
									// the rear of the wall.
									if(roomMJTable.getNowRespond() || initial_flag == 1){
										initial_flag = -1;
										if(roomMJJudgement.checkFourGongDraw(roomMJTable.getHandTile(0), roomMJTable.getHandTile(1), roomMJTable.getHandTile(2), roomMJTable.getHandTile(3))){
											String tempJudgeResult = String.format("%s,%d", RoomMJJudgement.Draw, roomMJTable.getDealer());		
											roomMJTable.setJudgeResult(tempJudgeResult);
											Draw_flag = true;
											break;
										}
	
										int stepCount = roomMJTable.getStepCount();
										String nextStep = "";
										String previousTimeStamp = "";
										String MoveAction = "";
										String Arg = "";
										// For the first move of a loaded record, the whole time
										// list is moved so its last stamp lines up with now; for
										// example, a last stamp of 1000 and a current time of 5000
										// shift it by 4000.
										if(roomMJTable.getIsWaitingFirstPly() && readMidBoard.equals("0") == false){
											long timeStamp, lastTimeStamp;
											timeStamp = new Date().getTime();
											roomMJTable.setIsWaitingFirstPly(false);										
											lastTimeStamp = Long.parseLong(roomMJTable.getTimeStamp(stepCount));
											roomMJTable.shiftTimeList(timeStamp - lastTimeStamp);
										}
										// The replacement tile comes from the rear of the wall,
										// and the step reads like "E M 23".
										int new_card = roomMJTable.getTileFromRear();
										roomMJTable.addHandCard(whoseTurn, new_card);
										roomMJTable.setMoTile(new_card);
										MoveAction = RoomMJMoveAction.M;
										Arg = String.valueOf(new_card);
										nextStep = String.format("%c %s %s", Position.charAt(whoseTurn), MoveAction, Arg);					
										roomMJTable.increaseStepCount();
										stepCount = roomMJTable.getStepCount();
										previousTimeStamp = roomMJTable.getTimeStamp(stepCount - 1);
										roomMJTable.insertStepArray(nextStep, stepCount);
										roomMJTable.insertAddMessageArray(stepCount);
										roomMJTable.insertTimeArray(previousTimeStamp, stepCount);
	
										// Only the drawer sees the tile; the others get the step
										// with Arg replaced by "000".
										for(int i=0;i<4;i++){			
											if(i == whoseTurn){	
												if(listPlayer.get(i).getIsAlive())
													sendData(listPlayer.get(i).getPlayerSocket(), RoomMJPacketAction.Move, String.format("%s,%d,%d,%s,%s,%d", nextStep, stepCount, 0, previousTimeStamp,  previousTimeStamp, 0));
											}
											else{
												if(listPlayer.get(i).getIsAlive())
													sendData(listPlayer.get(i).getPlayerSocket(), RoomMJPacketAction.Move, String.format("%s,%d,%d,%s,%s,%d", nextStep.replace(Arg, "000"), stepCount, 0, previousTimeStamp,  previousTimeStamp, 0));
											}
										}
										
										// Loops the draw phase again so the new tile is checked
										// for a self-drawn win and for kongs.
										Gong_flag = true;
									}
								}
								// Leaves the draw phase when no kong led to a replacement draw on
								// this pass.
								if(Gong_flag == false){
									break;
								}
							}
							// A self-drawn win or a four-kong draw in the draw phase ends the hand
							// here.
							if(initial_flag == -1 && (Hu_flag || Draw_flag))
								break;
												
							// The discard ask also goes to the three other seats, with whoseTurn +
							// 1 telling them who must act; only the current player's answer is
							// accepted by analysisCommand.
							if(initial_flag == -1 || initial_flag == 2){
								initial_flag = -1;
								//沒有人能搶槓或是摸牌後沒有自摸和暗槓
								roomMJTable.setNowAskAction(RoomMJMoveAction.D);
								roomMJTable.setAskTimeStamp(new Date().getTime());
								roomMJTable.AskMoveShiftTimeList();
								
								//除了出牌玩家，每個人都要發一次
								for(int i=0;i<listPlayer.size();i++){
									if(i != whoseTurn)
										if(listPlayer.get(i).getIsAlive())
											sendData(listPlayer.get(i).getPlayerSocket(), RoomMJPacketAction.Ask,	
													String.format("%s,%d,%d", roomMJTable.getNowAskAction(), whoseTurn + 1, roomMJTable.getStepCount()));
								}
								if(listPlayer.get(whoseTurn).getIsBot() == false){
									if(listPlayer.get(whoseTurn).getIsAlive()){
										//sendData( action = 26, checkMoveStr )
										sendData(listPlayer.get(whoseTurn).getPlayerSocket(), RoomMJPacketAction.Ask,	
												String.format("%s,%d,%d", roomMJTable.getNowAskAction(), whoseTurn + 1, roomMJTable.getStepCount()));
									}
									SyncRoot.wait();
								}
								else{
									String move = roomMJJudgement.genMove(roomMJTable.getHandTile(whoseTurn), roomMJTable.getNowAskAction(), roomMJTable.getCantThrowTiles(), roomMJTable.getStepCount());
									analysisCommand(listPlayer.get(whoseTurn).getPlayerSocket(), RoomMJPacketAction.Ask, move, false);	
								}
							}
								
							// After a discard, or when resuming after a recorded discard (flag 3),
							// the four-wind draw is checked against the first round's step list.
							if(initial_flag == -1 || initial_flag == 3){//檢查流局四風連打
								initial_flag = -1;
								if(roomMJJudgement.checkFourWindDraw(roomMJTable.getIsFirstRound(), roomMJTable.getStepList().split(","))){
									String tempJudgeResult = String.format("%s,%d", RoomMJJudgement.Draw, roomMJTable.getDealer());
									roomMJTable.setJudgeResult(tempJudgeResult);
									break;
								}
							}
							
							//詢問其他玩家是否胡/槓/碰/吃
							Throw_flag = false;
							// Claim flags are cleared for this discard; Throw_flag false means the
							// draw phase runs next unless a pong or eat is taken.
							jump_flag = false;
							Draw_flag = false;
							// The thrower is kept here because whoseTurn is moved onto each seat
							// being asked.
							int whoseThrow = whoseTurn;//丟牌的玩家
							//send( action = 25, gameStr )
							for(int i=0;i<4;i++){
								String templog = roomMJTable.showHandTile(i);
								DEBUG(templog);
								processRecoder.addProcessLog(templog);
							}	
							// j is the claim kind, checked in order: 0 win, 1 kong, 2 pong, 3 eat.
							// k walks the three other seats starting after the thrower; for
							// example, with thrower 2, k=0,1,2 gives seats 3, 0, 1. Resuming from
							// a recorded kong claim (flag 4) starts at j=1 and keeps the recorded
							// whoseTurn.
							int j = (initial_flag == 4)? 1 : 0;
							for(;j<4 && !jump_flag && !Hu_flag ;j++){
								for(int k=0;k<3;k++){
									if(jump_flag || Hu_flag)
										break;
									// With flag 4 the claimant seat comes from the replayed
									// record, so it is not recomputed here.
									if(initial_flag != 4)
										whoseTurn = (whoseThrow + 1 + k) % 4;
									// Any of the three other seats may win on the discard; the
									// first to accept ends the scan.
									if(j==0 && roomMJJudgement.checkHu(roomMJTable.getHandTile(whoseTurn), roomMJTable.getThrowTile())){//有人胡牌
										roomMJTable.setNowAskAction(RoomMJMoveAction.H);
										roomMJTable.setNowRespond(false);
										roomMJTable.setAskTimeStamp(new Date().getTime());
										roomMJTable.AskMoveShiftTimeList();	
										if(listPlayer.get(whoseTurn).getIsBot() == false){
											if(listPlayer.get(whoseTurn).getIsAlive()){
												//sendData( action = 26, checkMoveStr )
												sendData(listPlayer.get(whoseTurn).getPlayerSocket(), RoomMJPacketAction.Ask,	
														String.format("%s,%d,%d", roomMJTable.getNowAskAction(), whoseTurn + 1, roomMJTable.getStepCount()));
											}
											SyncRoot.wait();
										}
										else{
											String move = roomMJJudgement.genMove(roomMJTable.getHandTile(whoseTurn), roomMJTable.getNowAskAction(), roomMJTable.getCantThrowTiles(), roomMJTable.getStepCount());
											analysisCommand(listPlayer.get(whoseTurn).getPlayerSocket(), RoomMJPacketAction.Ask, move, false);	
										}
										if(roomMJTable.getNowRespond()){
											Hu_flag = true;
											break;
										}
									}
									else if((j == 1 && k != 0) && ((roomMJJudgement.checkGong(roomMJTable.getHandTile(whoseTurn), roomMJTable.getThrowTile()) && roomMJTable.getRemainTileCount() >= 4) || initial_flag == 4)){
										if(initial_flag == -1){//可以有人抓槓
											roomMJTable.setNowAskAction(RoomMJMoveAction.G);
											roomMJTable.setNowRespond(false);
											roomMJTable.setAskTimeStamp(new Date().getTime());
											roomMJTable.AskMoveShiftTimeList();	
											if(listPlayer.get(whoseTurn).getIsBot() == false){
												if(listPlayer.get(whoseTurn).getIsAlive()){
													//sendData( action = 26, checkMoveStr )
													sendData(listPlayer.get(whoseTurn).getPlayerSocket(), RoomMJPacketAction.Ask,	
															String.format("%s,%d,%d", roomMJTable.getNowAskAction(), whoseTurn+1, roomMJTable.getStepCount()));
												}
												SyncRoot.wait();
											}
											else{
												String move = roomMJJudgement.genMove(roomMJTable.getHandTile(whoseTurn), roomMJTable.getNowAskAction(), roomMJTable.getCantThrowTiles(), roomMJTable.getStepCount());												
												analysisCommand(listPlayer.get(whoseTurn).getPlayerSocket(), RoomMJPacketAction.Ask, move, false);	
											}
										}
	
										// After an accepted kong claim, a replacement tile is
										// drawn from the rear, and the next pass's draw phase
										// offers the claimant a self-drawn win and more kongs on
										// it.
										if(roomMJTable.getNowRespond() || initial_flag == 4){
											initial_flag = -1;
											int stepCount = roomMJTable.getStepCount();
											String nextStep = "";
											String previousTimeStamp = "";
											String MoveAction = "";
											String Arg = "";									
											if(roomMJTable.getIsWaitingFirstPly() && readMidBoard.equals("0") == false){
												long timeStamp, lastTimeStamp;
												timeStamp = new Date().getTime();
												roomMJTable.setIsWaitingFirstPly(false);										
												lastTimeStamp = Long.parseLong(roomMJTable.getTimeStamp(stepCount));
												roomMJTable.shiftTimeList(timeStamp - lastTimeStamp);
											}
												
											int new_card = roomMJTable.getTileFromRear();
											roomMJTable.addHandCard(whoseTurn, new_card);
											roomMJTable.setMoTile(new_card);
											MoveAction = RoomMJMoveAction.M;
											Arg = String.valueOf(new_card);							
											nextStep = String.format("%c %s %s", Position.charAt(whoseTurn), MoveAction, Arg);
											roomMJTable.increaseStepCount();
											stepCount = roomMJTable.getStepCount();
											previousTimeStamp = roomMJTable.getTimeStamp(stepCount - 1);
											roomMJTable.insertStepArray(nextStep, stepCount);
											roomMJTable.insertAddMessageArray(stepCount);
											roomMJTable.insertTimeArray(previousTimeStamp, stepCount);
										
											for(int i=0;i<4;i++){			
												if(i == whoseTurn){
													if(listPlayer.get(i).getIsAlive())
														sendData(listPlayer.get(i).getPlayerSocket(), RoomMJPacketAction.Move, String.format("%s,%d,%d,%s,%s,%d", nextStep, stepCount, 0, previousTimeStamp,  previousTimeStamp, 0));
												}
												else{
													if(listPlayer.get(i).getIsAlive())
														sendData(listPlayer.get(i).getPlayerSocket(), RoomMJPacketAction.Move, String.format("%s,%d,%d,%s,%s,%d", nextStep.replace(Arg, "000"), stepCount, 0, previousTimeStamp,  previousTimeStamp, 0));
												}
											}
											
											jump_flag = true;
											break;
										}
									}
									else if(j == 2 && roomMJJudgement.checkPong(roomMJTable.getHandTile(whoseTurn), roomMJTable.getThrowTile()) && roomMJTable.getRemainTileCount() >= 4 && CardsHand.isEqualTile(roomMJTable.getThrowTile(), roomMJTable.getCantPongTile(whoseTurn)) == false){
										roomMJTable.setNowAskAction(RoomMJMoveAction.P);
										roomMJTable.setNowRespond(false);
										roomMJTable.setAskTimeStamp(new Date().getTime());
										roomMJTable.AskMoveShiftTimeList();	
										if(listPlayer.get(whoseTurn).getIsBot() == false){
											if(listPlayer.get(whoseTurn).getIsAlive()){
												//sendData( action = 26, checkMoveStr )
												sendData(listPlayer.get(whoseTurn).getPlayerSocket(), RoomMJPacketAction.Ask,	
														String.format("%s,%d,%d", roomMJTable.getNowAskAction(), whoseTurn+1, roomMJTable.getStepCount()));
											}
											SyncRoot.wait();
										}
										else{
											String move = roomMJJudgement.genMove(roomMJTable.getHandTile(whoseTurn), roomMJTable.getNowAskAction(), roomMJTable.getCantThrowTiles(), roomMJTable.getStepCount());												
											analysisCommand(listPlayer.get(whoseTurn).getPlayerSocket(), RoomMJPacketAction.Ask, move, false);	
										}
										// An accepted pong sets Throw_flag, so the next pass skips
										// the draw phase and asks this player for a discard.
										if(roomMJTable.getNowRespond()){
											jump_flag = true;
											Throw_flag = true;
											break;
										}
									}
									else if(j == 3 && k == 0 && roomMJJudgement.checkEat(roomMJTable.getHandTile(whoseTurn),roomMJTable.getThrowTile()) && CardsHand.isEqualTile(roomMJTable.getCantEatTile(whoseTurn),roomMJTable.getThrowTile()) == false && roomMJTable.getRemainTileCount() >= 4){
										roomMJTable.setNowAskAction(RoomMJMoveAction.E);
										roomMJTable.setNowRespond(false);
										roomMJTable.setAskTimeStamp(new Date().getTime());
										roomMJTable.AskMoveShiftTimeList();	
										if(listPlayer.get(whoseTurn).getIsBot() == false){
											if(listPlayer.get(whoseTurn).getIsAlive()){
												//sendData( action = 26, checkMoveStr )
												sendData(listPlayer.get(whoseTurn).getPlayerSocket(), RoomMJPacketAction.Ask,	
														String.format("%s,%d,%d", roomMJTable.getNowAskAction(), whoseTurn + 1, roomMJTable.getStepCount()));
											}
											SyncRoot.wait();
										}
										else{
											String move = roomMJJudgement.genMove(roomMJTable.getHandTile(whoseTurn), roomMJTable.getNowAskAction(), roomMJTable.getCantThrowTiles(), roomMJTable.getStepCount());												
											analysisCommand(listPlayer.get(whoseTurn).getPlayerSocket(), RoomMJPacketAction.Ask, move,false);	
										}
										if(roomMJTable.getNowRespond()){							
											jump_flag = true;
											Throw_flag = true;
											break;
										}
									}
									// During the win pass, each seat's hand is logged split with
									// the discard added, and the discard is taken out again
									// afterwards.
									if(j == 0){
										roomMJTable.addHandCard(whoseTurn, roomMJTable.getThrowTile());
										processRecoder.addProcessLog(roomMJTable.splitHuTile(whoseTurn,1,roomMJTable.getMoTile()));//放槍
										roomMJTable.takeHandCard(whoseTurn, roomMJTable.getThrowTile());
									}
								}
								StringBuilder templog = new StringBuilder();
								// The exhaustive draw is declared only after the final discard has
								// been refused by every seat that could win on it.
								if(j == 0 && Hu_flag == false && roomMJTable.isEnd(templog)){
									String tempJudgeResult = String.format("%s,%d",RoomMJJudgement.Draw,roomMJTable.getDealer());		
									roomMJTable.setJudgeResult(tempJudgeResult);
									Draw_flag = true;
									break;
								}
								DEBUG(templog.toString());						
								processRecoder.addProcessLog(templog.toString());
							}
							// If no one claimed, the next seat after the thrower draws from the
							// front of the wall and the loop goes on.
							if(Hu_flag || Draw_flag)
								break;
							else if(Hu_flag == false && jump_flag == false){
								//沒有人胡/槓/碰/吃 下家直接摸新的牌
								whoseTurn = (whoseThrow + 1) % 4;
								// As in the other draw branches, a loaded record's first move
								// shifts the time list before the new step is stored.
								int stepCount = roomMJTable.getStepCount();
								String nextStep = "";
								String previousTimeStamp = "";
								if(roomMJTable.getIsWaitingFirstPly() && readMidBoard.equals("0") == false){
									long timeStamp, lastTimeStamp;
									timeStamp = new Date().getTime();
									roomMJTable.setIsWaitingFirstPly(false);										
									lastTimeStamp = Long.parseLong(roomMJTable.getTimeStamp(stepCount));
									roomMJTable.shiftTimeList(timeStamp - lastTimeStamp);									
								}
								roomMJTable.setAskTimeStamp(new Date().getTime());
								roomMJTable.AskMoveShiftTimeList();	
								String MoveAction = "";
								String Arg = "";
								// An ordinary draw comes from the front of the wall, while
								// replacement draws after a kong come from the rear.
								int new_card = roomMJTable.getTileFromFront();
								roomMJTable.addHandCard(whoseTurn, new_card);
								roomMJTable.setMoTile(new_card);
								MoveAction = RoomMJMoveAction.M;
								Arg = String.valueOf(new_card);							
								nextStep = String.format("%c %s %s", Position.charAt(whoseTurn), MoveAction, Arg);
								roomMJTable.increaseStepCount();
								stepCount = roomMJTable.getStepCount();
								previousTimeStamp = roomMJTable.getTimeStamp(stepCount - 1);
								roomMJTable.insertStepArray(nextStep, stepCount);
								roomMJTable.insertAddMessageArray(stepCount);
								roomMJTable.insertTimeArray(previousTimeStamp, stepCount);
							
								for(int i=0;i<4;i++){			
									if(i == whoseTurn){
										if(listPlayer.get(i).getIsAlive())
											sendData(listPlayer.get(i).getPlayerSocket(), RoomMJPacketAction.Move, String.format("%s,%d,%d,%s,%s,%d", nextStep, stepCount, 0, previousTimeStamp,  previousTimeStamp, 0));
									}
									else{
										if(listPlayer.get(i).getIsAlive())
											sendData(listPlayer.get(i).getPlayerSocket(), RoomMJPacketAction.Move, String.format("%s,%d,%d,%s,%s,%d", nextStep.replace(Arg, "000"), stepCount, 0, previousTimeStamp,  previousTimeStamp, 0));
									}
								}
								
							}
						}
					}
				}catch(Exception e){
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw));
					ProcessRecoder.saveToErrorLog(sw.toString());
					DEBUG(sw.toString());
				}
				// The judge result is logged whether the hand ended normally or through a caught
				// exception.
				processRecoder.addProcessLog("==  judgeResult = " + roomMJTable.getJudgeResult());
				DEBUG("==  judgeResult = " + roomMJTable.getJudgeResult());
				
				/*****4. 向玩家發送目前這局牌局結果並詢問是否要繼續*****/
				//send( action = 27, judgeStr )
				String judgeResult = "";
				try{
					synchronized(SyncRoot){
						judgeResult = roomMJTable.getJudgeResult();
						// Sends hand number, judge result fields and the four per-hand score
						// changes.
						broadcastSend(RoomMJPacketAction.GameResult, String.format("%d,%s,%d,%d,%d,%d", gameCount, judgeResult, playerScore[0], playerScore[1], playerScore[2], playerScore[3]));
						// The record file goes under a "Socket" subfolder when the result mentions
						// SocketBroken; the returned text is kept on the table and sent to players
						// below.
						roomMJTable.setBoardEndingRecord(saveAndGetLogFile(judgeResult, (judgeResult.contains(RoomMJJudgement.SocketBroken)) ? "Socket" : "Normal"));
						
						// After the last hand, setting this lets each readData thread stop once it
						// has read its GetBoardEndingRecord answer.
						if(gameCount == Integer.parseInt(restartTimes))
							isGameFinish = true;
						
						/*****4.1. 向玩家發送目前棋譜*****/
						//send( action = 28, boardStr )
						for(int i=0;i<listPlayer.size();i++)
							if(listPlayer.get(i).getIsAlive()){
								// Same answer rule as the earlier phases: the wait ends when all
								// alive players answer "1", or at once on any other answer.
								listPlayer.get(i).setIsResponse(false);
								sendData(listPlayer.get(i).getPlayerSocket(), RoomMJPacketAction.GetBoardEndingRecord, roomMJTable.getBoardEndingRecord());
							}
						SyncRoot.wait();
					}
					/*****4.1. 向玩家發送目前棋譜*****/
				}catch(Exception e){
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw));
					DEBUG(sw.toString());
					ProcessRecoder.saveToErrorLog(sw.toString());
					processRecoder.addProcessLog(sw.toString());
				}			
				/*****4. 向玩家發送目前這局牌局結果並詢問是否要繼續*****/
				processRecoder.saveProcessLog(judgeResult, (judgeResult.contains(RoomMJJudgement.SocketBroken)) ? "Socket" : "Normal", listPlayer, roomMJTable.getGameStartTimeStamp());
				processRecoder.resetProcessRecoder();
				// Counts this hand as done; a continued deal had already decremented gameCount, so
				// the net change is zero.
				gameCount++;
				
				/*****更新牌牆種子*****/
				if(readMidBoard.equals("0")){
					// For example, with rate "1", after hand 4 gameCount is 5, (5-1) % 4 == 0 and
					// the seed advances, so each group of four hands shares a seed.
					if(wallUpdateRate.equals("0")){
						nowSeed++;						
					}
					else if(wallUpdateRate.equals("1")){
						if((gameCount - 1) % 4 == 0)
							nowSeed++;
					}
					else if(wallUpdateRate.equals("2")){
			
					}
				}
			}
			// Sent to all alive sockets, then finishGame closes the sockets, cancels the timer and
			// closes the room.
			broadcastSend(RoomMJPacketAction.GameFinish, "");//通知所有玩家遊戲結束
			finishGame();
	
			/*****牌桌進行*****/
		}catch(Exception e){
			// An exception outside the per-phase catches saves the process log as "interrupt" and
			// finishes the room.
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			DEBUG(sw.toString());
			ProcessRecoder.saveToErrorLog(sw.toString());
			processRecoder.addProcessLog(sw.toString());
			processRecoder.saveProcessLog("", "interrupt", listPlayer, roomMJTable.getGameStartTimeStamp());
			finishGame();
		}
	}
	
	/**
	 * Handles answers read from sockets (isRecv true) and moves made for whoseTurn by bots or
	 * timeouts (isRecv false). For setting, board and record answers, "1" marks the sender as
	 * answered and notifies once every alive player has answered; any other content notifies at
	 * once. For Ask, context is "Action,Arg,StepCount"; the move is checked, timed, applied to the
	 * table, stored as a step and sent out. Only socket answers and timeouts notify roomMain, and
	 * bot moves never do.
	 */
	private void analysisCommand(Socket socket, short actionNum, String context, boolean isRecv){
		DEBUG("\n------------------RoomMJ.analysisCommand------------------");
		DEBUG(">>  " + listPlayer.get(getSocketOwner(socket)).getPlayerName() + " isRecv = " + isRecv + " actionNum = " + actionNum + ",   " + context);
		DEBUG("------------------RoomMJ.analysisCommand------------------\n");
		
		processRecoder.addProcessLog("\n------------------RoomMJ.analysisCommand------------------");
		processRecoder.addProcessLog(">>  actionNum = " + actionNum + ",   " + context);
		processRecoder.addProcessLog("------------------RoomMJ.analysisCommand------------------\n");
		try{
			// The waiting-for-data flag is cleared outside the lock, before the answer is counted.
			if(actionNum == RoomMJPacketAction.InitialSetting){//初始資訊
				int socketOwner = getSocketOwner(socket);
				listPlayer.get(socketOwner).setIsWaitingReadData(false);//將第socketOwner的isWaitingReadData關閉
				synchronized(SyncRoot){
					// Alive players are checked against their answer flags, which roomMain cleared
					// before sending this phase's message.
					if(context.equals("1")){//玩家回應
						listPlayer.get(socketOwner).setIsResponse(true);//將第socketOwner顆開關開啟，代表第socketOwner個玩家有回應
						boolean allResponse = true;
						//確認除了第socketOwner個玩家外每個人是否都有回應
						for(Player player : listPlayer){
							if(player.getIsResponse() == false && player.getIsAlive() == true){
								allResponse = false;
								break;
							}
						}
						if(allResponse){//所有玩家都有回應
							// roomMain is the thread waiting on SyncRoot during this phase, so
							// notify wakes it.
							SyncRoot.notify();
						}
					}
					else{
						// Any answer other than "1" releases roomMain at once, without waiting for
						// the other players.
						SyncRoot.notify();
					}
				}	
			}
			else if(actionNum == RoomMJPacketAction.InitialBoard){//牌局資訊
				// Same answer counting as InitialSetting, for the InitialBoard phase.
				int socketOwner = getSocketOwner(socket);
				listPlayer.get(socketOwner).setIsWaitingReadData(false);//將第socketOwner的isWaitingReadData關閉
				synchronized(SyncRoot){
					if(context.equals("1")){
						listPlayer.get(socketOwner).setIsResponse(true);//將第socketOwner顆開關開啟，代表第socketOwner個玩家有回應
						boolean allResponse = true;
						//確認除了第socketOwner個玩家外每個人是否都有回應
						for(Player player : listPlayer){
							if(player.getIsResponse() == false && player.getIsAlive() == true){
								allResponse = false;
								break;
							}
						}
						if(allResponse){//所有玩家都有回應
							SyncRoot.notify();
						}
					}
					else{
						SyncRoot.notify();
					}
				}
			}
			else if(actionNum == RoomMJPacketAction.Ask){
				/********** 玩家執行一次動作(麻將的行為) **********/
				//SyncRoot是同步房間資源使用
				synchronized(SyncRoot){
					//確認是哪裡傳來的，Bot與超時的動作屬於輪到的玩家
					int socketOwner = isRecv ? getSocketOwner(socket) : whoseTurn;
					// For example, "D,23,17" gives action D, Arg "23" and step 17; TimeTask sends
					// "D,,17", whose Arg is empty until a timeout swaps in a generated move.
					String MoveAction = context.split(",")[0];
					String Arg = context.split(",")[1];
					int askStepCount = Integer.parseInt(context.split(",")[2]);
					if(isRecv){
						listPlayer.get(socketOwner).setIsWaitingReadData(false);
						listPlayer.get(socketOwner).setIsResponse(true);
						// A received answer is dropped when the sender is under bot control, is
						// not whoseTurn, sent an action that does not contain the asked one, or
						// quoted a step count other than the current one. For example, asked at
						// step 17, an answer quoting 16 is ignored. Nothing is notified, so
						// roomMain keeps waiting; the reader is flagged to wait for data again.
						if(listPlayer.get(socketOwner).getIsBot() || 
								((socketOwner != whoseTurn || MoveAction.contains(roomMJTable.getNowAskAction()) == false) || 
										(askStepCount != roomMJTable.getStepCount()))){
							if(listPlayer.get(socketOwner).getIsAlive())
								listPlayer.get(socketOwner).setIsWaitingReadData(true);
							return;
						}	
					}
					//牌局尚未結束
					if(roomMJTable.getJudgeResult().equals("")){
						//目前步數
						int stepCount = roomMJTable.getStepCount();
						String tempJudgeResult = "";
						String nextStep = "";
						String previousTimeStamp = "";
						String checkTimeOut = "";
	
						long gameStartTimeStamp;
						long timeStamp = new Date().getTime();
						long usedMilliSecond;
						long lastTimeStamp;
						
						/*****計時程式*****/
						//第一步未下時檢查是否超時
						if(roomMJTable.getIsWaitingFirstPly() && roomMJTable.getJudgeResult().equals("")){
								gameStartTimeStamp = Long.parseLong(roomMJTable.getGameStartTimeStamp());//遊戲開始時間
								//遊戲開始至今已經花了多少毫秒
								usedMilliSecond = timeStamp - gameStartTimeStamp;
								if(usedMilliSecond >= 300 * 1000 + Long.parseLong(setSecond) + Long.parseLong(plySecondLimit)){
									checkTimeOut = String.format("%s,%d",RoomMJJudgement.TimeOut, whoseTurn+1);
								}
						}
						//等待第一個動作
						if(roomMJTable.getIsWaitingFirstPly() && readMidBoard.equals("0")){
							// In a fresh game the first action stamps the current step with now; a
							// loaded record instead shifts its whole time list so its last stamp
							// equals now.
							roomMJTable.setIsWaitingFirstPly(false);
							roomMJTable.insertTimeArray(String.format("%s", timeStamp), stepCount);
						}
						else if(roomMJTable.getIsWaitingFirstPly() && readMidBoard.equals("0") == false){
							roomMJTable.setIsWaitingFirstPly(false);
							if(stepCount == 0)
								roomMJTable.insertTimeArray(String.format("%s", timeStamp), stepCount);
							lastTimeStamp = Long.parseLong(roomMJTable.getTimeStamp(stepCount));
							roomMJTable.shiftTimeList(timeStamp - lastTimeStamp);
						}
	
						// Time used is the stored total plus the time since the last step's stamp;
						// for example, stored 12000, last stamp 1000 and now 4000 give 15000.
						// checkTimeOut returns the result, the new stored total and the new group
						// count.
						lastTimeStamp = Long.parseLong(roomMJTable.getTimeStamp(stepCount));
						usedMilliSecond = roomMJTable.getUsedMilliSecond(whoseTurn) + (timeStamp - lastTimeStamp);//查看玩家已經花了多少時間
						DEBUG(String.format(">>%d\n%d\n%d\n%d\n%d", whoseTurn, roomMJTable.getUsedMilliSecond(whoseTurn), timeStamp, lastTimeStamp, usedMilliSecond));
						int groupPlyCount = roomMJTable.getGroupPlyCount(whoseTurn);
						Object[] objects = roomMJJudgement.checkTimeOut(usedMilliSecond, groupPlyCount, whoseTurn);
						tempJudgeResult = (String)objects[0];
						
						// A first-move timeout found above takes priority over the result from
						// checkTimeOut.
						checkTimeOut = (checkTimeOut.equals("")) ? tempJudgeResult : checkTimeOut;
						tempJudgeResult = checkTimeOut;
						roomMJTable.setUsedMilliSecond(whoseTurn, (long)objects[1]);
						roomMJTable.setGroupPlyCount(whoseTurn, (int)objects[2]);
						// On timeout, a discard gets an illegal-action note and other actions get
						// a pass note. The player may be switched to bot control, and Arg is
						// replaced with a move from genMove for the asked action while MoveAction
						// stays as received.
						if(tempJudgeResult.contains(RoomMJJudgement.TimeOut)){//check to see if it time out
							tempJudgeResult = String.format("%s,%d", tempJudgeResult, whoseTurn+1);
							DEBUG(tempJudgeResult);
							processRecoder.addProcessLog(String.format("tempJudgeResult = %s",tempJudgeResult));
							if(MoveAction.equals(RoomMJMoveAction.D))
								roomMJTable.addIllegalActionMessage(String.format("(%s)", RoomMJJudgement.TimeOut));
							else
								roomMJTable.addPassMessage(String.format("%c %s (%s)", Position.charAt(whoseTurn), MoveAction, RoomMJJudgement.TimeOut));
							// Bot takeover happens for a human when setSecond is nonzero and both
							// plySecondLimit and groupPly are "0", or whenever isBotMode is "0".
							if(((listPlayer.get(whoseTurn).getIsBot() == false && setSecond.equals("0") == false && plySecondLimit.equals("0") && groupPly.equals("0")) || isBotMode.equals("0")))
								listPlayer.get(whoseTurn).setIsBot(true);			
						
							context = roomMJJudgement.genMove(roomMJTable.getHandTile(whoseTurn), roomMJTable.getNowAskAction(), roomMJTable.getCantThrowTiles(), roomMJTable.getStepCount());
							Arg = context.split(",")[1];
						}
							
						/*****計時程式*****/
						if(MoveAction.equals(RoomMJMoveAction.SM) || MoveAction.equals(RoomMJMoveAction.H)){//自摸或胡牌
							// Passing a win sets isPassHu, which stops further self-drawn win
							// offers until this player's next discard clears it.
							if(Arg.equals(RoomMJMoveAction.PASS)){
								roomMJTable.setNowRespond(false);
								roomMJTable.setIsPassHu(whoseTurn, true);
								if(tempJudgeResult.contains(RoomMJJudgement.TimeOut) == false)
									roomMJTable.addPassMessage(String.format("%c %s", Position.charAt(whoseTurn), MoveAction));
							}
							else{
								roomMJTable.setNowRespond(true);
								StringBuilder log = new StringBuilder();
								// For example, open 1 and whoseTurn 2 give ((2+4-0)%4)+1 = 3, and
								// open 3 and whoseTurn 0 give ((0+4-2)%4)+1 = 3.
								int doorWind = ((whoseTurn + 4 - (roomMJTable.getOpen() - 1)) % 4) + 1;//門風
								int wind = whoseTurn + 1;// 本家
								// Holds the thrower's 1-based seat for a win on a discard and 0
								// for a self-drawn win.
								int boomWind = (MoveAction.equals(RoomMJMoveAction.H)) ? (roomMJTable.getWhoseThrow() + 1) : 0;//是否放槍
								int dealerWind = roomMJTable.getDealer();//莊家是誰
								int dealerContinue = roomMJTable.getDealerCount();//連莊
								int huType = (MoveAction.equals(RoomMJMoveAction.SM)) ? 0 : 1;//胡牌方式 自摸0 放槍1
								int huTile = (MoveAction.equals(RoomMJMoveAction.SM)) ? roomMJTable.getMoTile() : roomMJTable.getThrowTile();//胡的牌
								boolean isEnd = roomMJTable.isEnd(log);
								// A seat's last discard is 0 until it first discards, so 0 here
								// means the player has not discarded yet in this hand.
								boolean isFirstRoundSM = roomMJTable.getCantEatTile(whoseTurn) == 0;//確認是不是第一巡
								boolean isFirstRoundHU = roomMJTable.getIsFirstRound() && roomMJTable.getCantEatTile(whoseTurn) == 0;
								boolean isGongMo = roomMJTable.getIsRearTile();//是否為槓後補牌
								boolean isOneTile = false;
								//確認是不是單騎胡
								if(MoveAction.equals(RoomMJMoveAction.SM))
									roomMJTable.takeHandCard(socketOwner, roomMJTable.getMoTile());
								// For a self-drawn win the drawn tile was taken out above, so
								// waiting tiles are counted without the winning tile; exactly one
								// waiting tile sets isOneTile.
								if(roomMJJudgement.checkHuTiles(roomMJTable.getHandTile(whoseTurn)) == 1)
									isOneTile = true;
								// The winning tile is put back (the drawn tile, or the discard for
								// a win on a discard) before the hand is split and scored.
								roomMJTable.addHandCard(socketOwner, (MoveAction.equals(RoomMJMoveAction.SM)) ? roomMJTable.getMoTile() : roomMJTable.getThrowTile());
								
								TempScore = roomMJTable.splitHuTile(whoseTurn,(MoveAction.equals(RoomMJMoveAction.SM)) ? 0 : 1,huTile);
								ScoreData = roomMJJudgement.getScoring(roomMJTable.getHandTile(whoseTurn), doorWind, wind, boomWind, dealerWind, dealerContinue, huType, huTile, isEnd, isFirstRoundSM, isFirstRoundHU, isGongMo, isOneTile);
								TempScore += "Scoring ...\n";
								String scoreStr = "";
								// scoreStr lists every category, zeros included, separated by
								// spaces; TempScore names only the categories that scored.
								for(int i=0;i<ScoreData.length;i++)
								{								
									if(ScoreData[i] != 0){
										TempScore += RoomMJJudgement.ScoreName[i] + "\n";
									}
									scoreStr += String.format("%d ", ScoreData[i]);
								}
								TempScore += String.format("Score : %d\n", Sum(ScoreData));
								scoreStr = TrimEnd(scoreStr, ' ');
								// A self-drawn win's result is "Self_Drawn,winner,scores" and its
								// step lists the winning tiles after the action.
								if(MoveAction.equals(RoomMJMoveAction.SM)){//自摸
									Object[] huTiles = roomMJJudgement.getHuCards(roomMJTable.getHandTile(whoseTurn)).toArray();
									String str_huTiles = "";
									for(Object tile : huTiles)
										str_huTiles += String.format(" %d", (int)tile);
									nextStep = String.format("%c %s%s", Position.charAt(whoseTurn), MoveAction, str_huTiles);
									tempJudgeResult = String.format("%s,%d,%s", RoomMJJudgement.Self_Drawn, whoseTurn + 1, scoreStr);
									// On a self-drawn win, each other seat pays base plus total
									// times point, and the dealer pays an extra
									// (2*dealerCount+1)*point. For example, with base 100, point
									// 20, total 3 and dealerCount 1, the dealer pays 100+60+60 =
									// 220 and the others pay 160 each.
									for(int i=0;i<4;i++){//計分
										if(i!=whoseTurn){
											int computeScore = 0;
											computeScore += baseScore + Sum(ScoreData) * pointScore;
											if(i == roomMJTable.getDealer() - 1)
												computeScore += (2 * roomMJTable.getDealerCount() + 1) * pointScore;
											playerScore[whoseTurn] += computeScore;
											playerScore[i] -= computeScore;
										}
									}
								}
								else if(MoveAction.equals(RoomMJMoveAction.H)){
									Object[] huTiles = roomMJJudgement.getHuCards(roomMJTable.getHandTile(whoseTurn)).toArray();
									String str_huTiles = "";
									for(Object tile : huTiles){
										str_huTiles += String.format(" %d", (int)tile);
									}
									nextStep = String.format("%c %s%s", Position.charAt(whoseTurn), MoveAction, str_huTiles);
									// A win on a discard gives "Win,thrower,winner,scores", which
									// roomMain and saveAndGetLogFile read by field position.
									tempJudgeResult = String.format("%s,%d,%d,%s", RoomMJJudgement.Win, roomMJTable.getWhoseThrow() + 1, whoseTurn + 1, scoreStr);							
									int computeScore = 0;
									computeScore += baseScore + Sum(ScoreData) * pointScore;
									// Only the thrower pays here, with the dealer extra added when
									// the thrower is the dealer.
									if(roomMJTable.getWhoseThrow() == roomMJTable.getDealer() - 1)
										computeScore += (2 * roomMJTable.getDealerCount() + 1) * pointScore;
									playerScore[whoseTurn] += computeScore;
									playerScore[roomMJTable.getWhoseThrow()] -= computeScore;
								}
								roomMJTable.increaseStepCount();
								stepCount = roomMJTable.getStepCount();
								roomMJTable.insertStepArray(nextStep, stepCount);
								roomMJTable.insertTimeArray(String.format("%s", timeStamp), stepCount);
								roomMJTable.insertAddMessageArray(stepCount);
								previousTimeStamp = roomMJTable.getTimeStamp(stepCount - 1);
								// The winner's concealed kong tiles are added to the step, and the
								// last field is 1 where every other Move sends 0.
								broadcastSend(RoomMJPacketAction.Move, String.format("%s%s,%d,%d,%s,%s,%d", nextStep, roomMJTable.getHandTile(whoseTurn).getDarkGongTilesStr(), stepCount, 0, previousTimeStamp,  timeStamp, 1));
								// A non-empty judge result makes roomMain's play loop end once it
								// regains control.
								roomMJTable.setJudgeResult(tempJudgeResult);
							}
						}
						
						/**********暗槓**********/
						else if(MoveAction.equals(RoomMJMoveAction.HG)){
							// Concealed kong; an illegal claim is noted as a pass, the player
							// becomes a bot, roomMain is notified, and no step is stored.
							if(Arg.equals(RoomMJMoveAction.PASS)){
								roomMJTable.setNowRespond(false);
								if(tempJudgeResult.contains(RoomMJJudgement.TimeOut) == false)
									roomMJTable.addPassMessage(String.format("%c %s", Position.charAt(whoseTurn), MoveAction));
							}
							else{
								roomMJTable.setNowRespond(true);
								// The last argument is 0 because a concealed kong does not involve
								// a discard.
								tempJudgeResult = roomMJJudgement.checkIllegalAction(roomMJTable.getHandTile(whoseTurn), RoomMJMoveAction.HG, Arg, 0);
								if(tempJudgeResult.contains(RoomMJJudgement.IllegalAction)){
									tempJudgeResult = String.format("%s,%d,%s %s", tempJudgeResult, whoseTurn + 1, MoveAction, Arg);
									DEBUG(tempJudgeResult);
									processRecoder.addProcessLog(String.format("tempJudgeResult = %s",tempJudgeResult));
									roomMJTable.setNowRespond(false);
									roomMJTable.addPassMessage(String.format("%c %s (%s,%s %s)", Position.charAt(whoseTurn), MoveAction, RoomMJJudgement.IllegalAction, MoveAction, Arg));
									// After an illegal kong, nowRespond stays false, so roomMain
									// goes on as if the player had passed.
									listPlayer.get(whoseTurn).setIsBot(true);
									SyncRoot.notify();
									return;
								}
								int[] tiles = Arrays.stream(Arg.split(" ")).mapToInt(Integer::parseInt).toArray();
								ArrayList<Integer> aList = new ArrayList<Integer>();
								for(int tile : tiles)
									aList.add(tile);
								roomMJTable.moveHandCard(socketOwner, aList, RoomMJMoveAction.HG);
								nextStep = String.format("%c %s %s", Position.charAt(whoseTurn), MoveAction, Arg);
								roomMJTable.increaseStepCount();
								stepCount = roomMJTable.getStepCount();
								roomMJTable.insertStepArray(nextStep, stepCount);
								roomMJTable.insertTimeArray(String.format("%s", timeStamp), stepCount);
								roomMJTable.insertAddMessageArray(stepCount);
								previousTimeStamp = roomMJTable.getTimeStamp(stepCount - 1);
								//其他玩家看不到暗槓的牌
								for(int i=0;i<4;i++){			
									if(i == whoseTurn){
										if(listPlayer.get(i).getIsAlive())
											sendData(listPlayer.get(i).getPlayerSocket(), RoomMJPacketAction.Move, String.format("%s,%d,%d,%s,%s,%d", nextStep, stepCount, 0, previousTimeStamp,  timeStamp, 0));
									}				
									else{
										if(listPlayer.get(i).getIsAlive())
											sendData(listPlayer.get(i).getPlayerSocket(), RoomMJPacketAction.Move, String.format("%s,%d,%d,%s,%s,%d", nextStep.replace(Arg, "000 000 000 000"), stepCount, 0, previousTimeStamp,  timeStamp, 0));
									}
								}
							}
						}
						/**********加槓**********/
						else if(MoveAction.equals(RoomMJMoveAction.UG)){
							// Added kong; an illegal claim is handled the same way as for a
							// concealed kong.
							if(Arg.equals(RoomMJMoveAction.PASS)){
								roomMJTable.setNowRespond(false);
								if(tempJudgeResult.contains(RoomMJJudgement.TimeOut) == false)
									roomMJTable.addPassMessage(String.format("%c %s", Position.charAt(whoseTurn), MoveAction));
							}
							else{
								roomMJTable.setNowRespond(true);
								tempJudgeResult = roomMJJudgement.checkIllegalAction(roomMJTable.getHandTile(whoseTurn), RoomMJMoveAction.UG, Arg, 0);
								if(tempJudgeResult.contains(RoomMJJudgement.IllegalAction)){
									tempJudgeResult = String.format("%s,%d,%s %s", tempJudgeResult, whoseTurn + 1, MoveAction, Arg);
									DEBUG(tempJudgeResult);
									processRecoder.addProcessLog(String.format("tempJudgeResult = %s",tempJudgeResult));
									roomMJTable.setNowRespond(false);
									roomMJTable.addPassMessage(String.format("%c %s (%s,%s %s)", Position.charAt(whoseTurn), MoveAction, RoomMJJudgement.IllegalAction, MoveAction, Arg));
									listPlayer.get(whoseTurn).setIsBot(true);
									SyncRoot.notify();
									return;
								}
								
								int[] tiles = Arrays.stream(Arg.split(" ")).mapToInt(Integer::parseInt).toArray();
								ArrayList<Integer> aList = new ArrayList<Integer>();
								for(int tile : tiles)
									aList.add(tile);
								roomMJTable.moveHandCard(socketOwner, aList, RoomMJMoveAction.UG);
								nextStep = String.format("%c %s %s", Position.charAt(whoseTurn), MoveAction, Arg);
								roomMJTable.increaseStepCount();
								stepCount = roomMJTable.getStepCount();
								roomMJTable.insertStepArray(nextStep, stepCount);
								roomMJTable.insertTimeArray(String.format("%s", timeStamp), stepCount);
								roomMJTable.insertAddMessageArray(stepCount);
								previousTimeStamp = roomMJTable.getTimeStamp(stepCount - 1);
								// Clears the passed-win mark so the player can be offered a
								// self-drawn win on the replacement tile.
								roomMJTable.setIsPassHu(whoseTurn, false);
								broadcastSend(RoomMJPacketAction.Move, String.format("%s,%d,%d,%s,%s,%d", nextStep, stepCount, 0, previousTimeStamp,  timeStamp, 0));
							}
						}
						
						/**********抓槓 **********/
						else if(MoveAction.equals(RoomMJMoveAction.G)){
							// Kong claimed from a discard; the legality check gets the discard as
							// its last argument.
							if(Arg.equals(RoomMJMoveAction.PASS)){
								roomMJTable.setNowRespond(false);
								if(tempJudgeResult.contains(RoomMJJudgement.TimeOut) == false)
									roomMJTable.addPassMessage(String.format("%c %s", Position.charAt(whoseTurn), MoveAction));
							}
							else{
								roomMJTable.setNowRespond(true);
								tempJudgeResult = roomMJJudgement.checkIllegalAction(roomMJTable.getHandTile(whoseTurn), RoomMJMoveAction.G, Arg, roomMJTable.getThrowTile());
								if(tempJudgeResult.contains(RoomMJJudgement.IllegalAction)){
									tempJudgeResult = String.format("%s,%d,%s %s", tempJudgeResult, whoseTurn + 1, MoveAction, Arg);
									DEBUG(tempJudgeResult);
									processRecoder.addProcessLog(String.format("tempJudgeResult = %s",tempJudgeResult));
									roomMJTable.setNowRespond(false);
									roomMJTable.addPassMessage(String.format("%c %s (%s,%s %s)", Position.charAt(whoseTurn), MoveAction, RoomMJJudgement.IllegalAction, MoveAction, Arg));
									listPlayer.get(whoseTurn).setIsBot(true);
									SyncRoot.notify();
									return;
								}
								// The discard is put in front of the player's tiles and into the
								// hand before moveHandCard, so the step lists all four tiles.
								Arg = String.format("%d %s", roomMJTable.getThrowTile(), Arg);// 補上槓的那張丟牌
								roomMJTable.addHandCard(socketOwner, roomMJTable.getThrowTile());
								int[] tiles = Arrays.stream(Arg.split(" ")).mapToInt(Integer::parseInt).toArray();
								ArrayList<Integer> aList = new ArrayList<Integer>();
								for(int tile : tiles)
									aList.add(tile);
								roomMJTable.moveHandCard(socketOwner, aList, RoomMJMoveAction.G);
								nextStep = String.format("%c %s %s", Position.charAt(whoseTurn), MoveAction, Arg);
								roomMJTable.increaseStepCount();
								stepCount = roomMJTable.getStepCount();
								roomMJTable.insertStepArray(nextStep, stepCount);
								roomMJTable.insertTimeArray(String.format("%s", timeStamp), stepCount);
								roomMJTable.insertAddMessageArray(stepCount);
								previousTimeStamp = roomMJTable.getTimeStamp(stepCount - 1);
		
								if(roomMJTable.getIsFirstRound())
									roomMJTable.setIsFirstRound(false);//不再是第一巡了
								// Marks the claimant as having passed a win, so the next draw
								// phase does not offer them a self-drawn win on the replacement
								// tile.
								roomMJTable.setIsPassHu(whoseTurn, true);
								broadcastSend(RoomMJPacketAction.Move, String.format("%s,%d,%d,%s,%s,%d",nextStep, stepCount, 0, previousTimeStamp, timeStamp, 0));
							}
						}		
						/**********抓槓**********/	
							
						/**********碰**********/
						else if(MoveAction.equals(RoomMJMoveAction.P)){
							if(Arg.equals(RoomMJMoveAction.PASS)){
								roomMJTable.setNowRespond(false);
								// Passing a pong bans ponging that same tile until this player's
								// next discard resets the ban to 0.
								roomMJTable.setCantPongTile(whoseTurn, roomMJTable.getThrowTile());
								if(tempJudgeResult.contains(RoomMJJudgement.TimeOut) == false)
									roomMJTable.addPassMessage(String.format("%c %s", Position.charAt(whoseTurn), MoveAction));
							}
							else{
								roomMJTable.setNowRespond(true);
								tempJudgeResult = roomMJJudgement.checkIllegalAction(roomMJTable.getHandTile(whoseTurn), RoomMJMoveAction.P, Arg, roomMJTable.getThrowTile());
								if(tempJudgeResult.contains(RoomMJJudgement.IllegalAction)){
									tempJudgeResult = String.format("%s,%d,%s %s", tempJudgeResult, whoseTurn + 1, MoveAction, Arg);
									DEBUG(tempJudgeResult);
									processRecoder.addProcessLog(String.format("tempJudgeResult = %s",tempJudgeResult));
									roomMJTable.setNowRespond(false);
									roomMJTable.addPassMessage(String.format("%c %s (%s,%s %s)", Position.charAt(whoseTurn), MoveAction, RoomMJJudgement.IllegalAction, MoveAction, Arg));
									roomMJTable.setCantPongTile(whoseTurn, roomMJTable.getThrowTile());
									listPlayer.get(whoseTurn).setIsBot(true);
									SyncRoot.notify();
									return;
								}
								Arg = String.format("%d %s",  roomMJTable.getThrowTile(), Arg);
								// Clearing moTile makes the next discard count as a hand discard
								// (HD), because it cannot match moTile.
								roomMJTable.setMoTile(0);
								roomMJTable.addHandCard(socketOwner, roomMJTable.getThrowTile());
								int[] tiles = Arrays.stream(Arg.split(" ")).mapToInt(Integer::parseInt).toArray();
								ArrayList<Integer> aList = new ArrayList<Integer>();
								for(int tile : tiles)
									aList.add(tile);
								roomMJTable.moveHandCard(socketOwner, aList, RoomMJMoveAction.P);
								nextStep = String.format("%c %s %s",  Position.charAt(whoseTurn), MoveAction, Arg);
								roomMJTable.increaseStepCount();
								stepCount = roomMJTable.getStepCount();
								roomMJTable.insertStepArray(nextStep, stepCount);
								roomMJTable.insertTimeArray(String.format("%s", timeStamp), stepCount);
								roomMJTable.insertAddMessageArray(stepCount);
								previousTimeStamp = roomMJTable.getTimeStamp(stepCount - 1);
								if(roomMJTable.getIsFirstRound())
									roomMJTable.setIsFirstRound(false);
								// The ponged tile becomes this player's only tile that may not be
								// discarded until their next discard.
								roomMJTable.setCantThrowTiles(new int[]{roomMJTable.getThrowTile()});
								broadcastSend(RoomMJPacketAction.Move, String.format("%s,%d,%d,%s,%s,%d",nextStep, stepCount, 0, previousTimeStamp, timeStamp, 0));
							}
						}
						/**********碰**********/
						
						/**********吃**********/
						else if(MoveAction.equals(RoomMJMoveAction.E)){
							if(Arg.equals(RoomMJMoveAction.PASS)){
								roomMJTable.setNowRespond(false);
								if(tempJudgeResult.contains(RoomMJJudgement.TimeOut) == false)
									roomMJTable.addPassMessage(String.format("%c %s", Position.charAt(whoseTurn), MoveAction));
							}
							else{
								roomMJTable.setNowRespond(true);
								tempJudgeResult = roomMJJudgement.checkIllegalAction(roomMJTable.getHandTile(whoseTurn), RoomMJMoveAction.E, Arg, roomMJTable.getThrowTile());
								if(tempJudgeResult.contains(RoomMJJudgement.IllegalAction)){
									tempJudgeResult = String.format("%s,%d,%s %s", tempJudgeResult, whoseTurn + 1, MoveAction, Arg);
									DEBUG(tempJudgeResult);
									processRecoder.addProcessLog(String.format("tempJudgeResult = %s",tempJudgeResult));
									roomMJTable.setNowRespond(false);
									roomMJTable.addPassMessage(String.format("%c %s (%s,%s %s)", Position.charAt(whoseTurn), MoveAction, RoomMJJudgement.IllegalAction, MoveAction, Arg));
									listPlayer.get(whoseTurn).setIsBot(true);
									SyncRoot.notify();
									return;
								}
								
								// The two hand tiles are sorted, and the discard's position
								// decides ER (above both), EL (below both) or EM (between).
								int leftTile = Integer.parseInt(Arg.split(" ")[0]);
								int rightTile = Integer.parseInt(Arg.split(" ")[1]);
								int[] waitingEatTiles = new int[2];
								if(leftTile > rightTile){
									int tempTile = leftTile;
									leftTile = rightTile;
									rightTile = tempTile;
								}
								if(roomMJTable.getThrowTile() > leftTile && roomMJTable.getThrowTile() > rightTile)
									MoveAction = RoomMJMoveAction.ER;
								else if(roomMJTable.getThrowTile() < leftTile && roomMJTable.getThrowTile() < rightTile)
									MoveAction = RoomMJMoveAction.EL;
								else
									MoveAction = RoomMJMoveAction.EM;
		
								// EM, a left tile whose getCardBody is 1, or a right tile whose
								// getCardBody is 9 ban only the discard; ER also bans leftTile -
								// 10, and EL also bans rightTile + 10.
								if(CardsHand.getCardBody(leftTile) == 1 || CardsHand.getCardBody(rightTile) == 9 || MoveAction.equals(RoomMJMoveAction.EM))
									waitingEatTiles[0] = roomMJTable.getThrowTile();
								else if(MoveAction.equals(RoomMJMoveAction.ER)){
									waitingEatTiles[1] = roomMJTable.getThrowTile();
									waitingEatTiles[0] = leftTile - 10;
								}
								else if(MoveAction.equals(RoomMJMoveAction.EL)){
									waitingEatTiles[0] = roomMJTable.getThrowTile();
									waitingEatTiles[1] = rightTile + 10;
								}
								// The step stores the three tiles as left, discard, right, with
								// ER, EL or EM as the action, while moveHandCard is always given
								// E.
								Arg = String.format("%d %d %d",  leftTile, roomMJTable.getThrowTile(), rightTile);
								roomMJTable.setMoTile(0);
								roomMJTable.addHandCard(socketOwner, roomMJTable.getThrowTile());
								int[] tiles = Arrays.stream(Arg.split(" ")).mapToInt(Integer::parseInt).toArray();
								ArrayList<Integer> aList = new ArrayList<Integer>();
								for(int tile : tiles)
									aList.add(tile);
								roomMJTable.moveHandCard(socketOwner, aList, RoomMJMoveAction.E);
								nextStep = String.format("%c %s %s", Position.charAt(whoseTurn), MoveAction, Arg);
								roomMJTable.increaseStepCount();
								stepCount = roomMJTable.getStepCount();
								roomMJTable.insertStepArray(nextStep, stepCount);
								roomMJTable.insertTimeArray(String.format("%s", timeStamp), stepCount);
								roomMJTable.insertAddMessageArray(stepCount);
								previousTimeStamp = roomMJTable.getTimeStamp(stepCount - 1);
								if(roomMJTable.getIsFirstRound())
									roomMJTable.setIsFirstRound(false);
								roomMJTable.setCantThrowTiles(waitingEatTiles);
								broadcastSend(RoomMJPacketAction.Move, String.format("%s,%d,%d,%s,%s,%d", nextStep, stepCount, 0, previousTimeStamp, timeStamp, 0));
							}
						}
						/**********吃**********/
						
						/**********丟牌**********/		
						else if(MoveAction.equals(RoomMJMoveAction.D)){				
							// An Arg that is not a number throws here, and the outer catch logs it
							// and saves the process log as "interrupt".
							int threw_card  = Integer.parseInt(Arg);
							tempJudgeResult = roomMJJudgement.checkIllegalAction(roomMJTable.getHandTile(whoseTurn), RoomMJMoveAction.D, Arg, 0);
							// A discard that passes the judgement's check is still illegal if it
							// matches a tile banned by the last pong or eat.
							if(tempJudgeResult.contains(RoomMJJudgement.IllegalAction) == false){
								int[] CantThrowTiles = roomMJTable.getCantThrowTiles();
								for(int i=0;i<CantThrowTiles.length;i++){
									if(CardsHand.isEqualTile(threw_card, CantThrowTiles[i])){
										tempJudgeResult = RoomMJJudgement.IllegalAction;
										break;
									}
								}
							}
							// An illegal discard is replaced by a generated one and the player
							// becomes a bot, so this call still discards a tile.
							if(tempJudgeResult.contains(RoomMJJudgement.IllegalAction)){
								tempJudgeResult = String.format("%s,%d,%s %s", tempJudgeResult, whoseTurn + 1, MoveAction, Arg);
								DEBUG(tempJudgeResult);
								processRecoder.addProcessLog(String.format("tempJudgeResult = %s",tempJudgeResult));
								roomMJTable.addIllegalActionMessage(String.format("(%s,%s %s)", RoomMJJudgement.IllegalAction, MoveAction, Arg));
								listPlayer.get(whoseTurn).setIsBot(true);
								context = roomMJJudgement.genMove(roomMJTable.getHandTile(whoseTurn), roomMJTable.getNowAskAction(), roomMJTable.getCantThrowTiles(), roomMJTable.getStepCount());
								Arg = context.split(",")[1];
								threw_card = Integer.parseInt(Arg);
							}
							roomMJTable.setThrowTile(whoseTurn, threw_card);
							roomMJTable.takeHandCard(whoseTurn, roomMJTable.getThrowTile());
							// 丟的是剛摸的牌還是手牌
							if(roomMJTable.getMoTile() == roomMJTable.getThrowTile())
								MoveAction = RoomMJMoveAction.MD;
							else
								MoveAction = RoomMJMoveAction.HD;
							// MD means the tile just drawn was discarded and HD means a tile
							// already in the hand was.
							nextStep = String.format("%c %s %s", Position.charAt(whoseTurn), MoveAction, Arg);
							roomMJTable.increaseStepCount();
							stepCount = roomMJTable.getStepCount();
							roomMJTable.insertStepArray(nextStep, stepCount);
							roomMJTable.insertTimeArray(String.format("%s", timeStamp), stepCount);
							roomMJTable.insertAddMessageArray(stepCount);
							previousTimeStamp = roomMJTable.getTimeStamp(stepCount - 1);
		
							// A discard clears the no-discard list, this player's pong ban and
							// their passed-win mark.
							roomMJTable.setCantThrowTiles(new int[2]);
							roomMJTable.setCantPongTile(whoseTurn, 0);
							roomMJTable.setIsPassHu(whoseTurn, false);
						
							//第一巡為了確認中間有沒有拿過牌 流局變數
							if(roomMJTable.getIsFirstRound() && roomMJTable.getCantEatTile(whoseTurn) != 0)
								roomMJTable.setIsFirstRound(false);
							// The first round ends when any player discards a second time, because
							// their last discard is already nonzero.
							roomMJTable.setCantEatTile(whoseTurn, threw_card);
							broadcastSend(RoomMJPacketAction.Move, String.format("%s,%d,%d,%s,%s,%d", nextStep, stepCount, 0, previousTimeStamp, timeStamp, 0));
						}
						/**********丟牌**********/	
						
						if(isRecv || checkTimeOut.contains(RoomMJJudgement.TimeOut))
							SyncRoot.notify();
					}
				}
			}
			else if(actionNum == RoomMJPacketAction.GetBoardEndingRecord){
				// Record answers use the same counting as the setting phase, but leave the
				// waiting-for-data flag unchanged.
				int socketOwner = getSocketOwner(socket);
				synchronized(SyncRoot){
					if(context.equals("1")){
						listPlayer.get(socketOwner).setIsResponse(true);
						boolean allResponse = true;
						for(Player player : listPlayer){
							if(player.getIsResponse() == false && player.getIsAlive() == true){
								allResponse = false;
								break;
							}
						}
						if(allResponse){
							SyncRoot.notify();
						}
					}
					else{
						SyncRoot.notify();
					}
				}	
			}		
		}catch(Exception e){
			// The exception is logged and the process log saved as "interrupt", then the method
			// returns; roomMain is not notified from here.
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			DEBUG(sw.toString());
			ProcessRecoder.saveToErrorLog(sw.toString());
			processRecoder.addProcessLog(sw.toString());
			processRecoder.saveProcessLog("", "interrupt", listPlayer, roomMJTable.getGameStartTimeStamp());
		}
	}
	
	/**
	 * Resets whoseTurn to the round wind, loads the wall, and replays each recorded step onto the
	 * table without sending anything. The time list needs one more entry than the step list: entry
	 * 0 stamps the current step and entry i+1 stamps step i+1. Each action sets the mode's circuit
	 * flag, so roomMain resumes at the stage that follows the last step.
	 */
	private String initializeTableAndJudgement(RoomMJTable roomMJTable, RoomMJJudgement roomMJJudgement, String initialWall, String initialStepList, String initialTimeList, String[] initialAddMessageList){
		// With no steps to replay, the round wind's seat acts first.
		whoseTurn = roomMJTable.getRoundWind();
		roomMJTable.setWall(initialWall);

		// Both lists must be non-empty for any replay; otherwise only the wall is loaded.
		if(initialStepList.equals("") == false && initialTimeList.equals("") == false){
			int stepCount = -1;
			String tempJudgeResult = "";
			String nextStep = "";
			// Only the step list is trimmed of a trailing comma; the time list is split as it is.
			String[] initialStepArray = TrimEnd(initialStepList, ',').split(",");
			String[] initialTimeArray = initialTimeList.split(",");
			boolean isGong = false;			
			stepCount = roomMJTable.getStepCount();
			// Stamps the starting step before any replayed steps.
			roomMJTable.insertTimeArray(initialTimeArray[0], stepCount);
			for(int i=0;i<initialStepArray.length;i++){
				roomMJTable.increaseStepCount();
				stepCount = roomMJTable.getStepCount();
				/*****模擬存入卡牌資訊and狀態*****/
				roomMJTable.insertStepArray(initialStepArray[i], stepCount);
				roomMJTable.insertTimeArray(initialTimeArray[i + 1], stepCount);
				nextStep = initialStepArray[i];
				// For example, "S D 23" gives player 1 and action D.
				int playerID = Position.indexOf(nextStep.split(" ")[0]);//確認是誰出牌
				String action = nextStep.split(" ")[1];
				// Arg is everything after the second space, so "E G 11 11 11" gives "11 11 11".
				String Arg = nextStep.substring(nextStep.indexOf(' ', nextStep.indexOf(' ', 0) + 1) + 1);	
				whoseTurn = playerID;	
				
				//附加訊息(過牌紀錄)
				roomMJTable.insertAddInitMessageArray(initialAddMessageList[i], stepCount);				
				
				// Pass messages are replayed: parenthesised parts and brackets are removed, the
				// rest is split on commas, a passed pong bans the current discard, and a passed
				// win sets isPassHu.
				if(initialAddMessageList[i] != null && initialAddMessageList[i].isEmpty() == false){
					String msgStr = initialAddMessageList[i];	
					// Removes each parenthesised part, one pass per '(' found.
					while(msgStr.contains("(")){
						msgStr = new StringBuffer(msgStr).replace(msgStr.indexOf('('), msgStr.indexOf(')') + 1, "").toString();
					}	
					msgStr = msgStr.replaceAll("(\\[)|(\\])|( \\[)", "");
					if(msgStr.length() > 0){
						String[] addMessage = msgStr.split(",");
						for(String msg : addMessage){
							int playerIDMsg = Position.indexOf(msg.split(" ")[0]);
							String actionMsg = msg.split(" ")[1];
							if(actionMsg.equals(RoomMJMoveAction.P))
								roomMJTable.setCantPongTile(playerIDMsg, roomMJTable.getThrowTile());
							else if(actionMsg.equals(RoomMJMoveAction.SM) || actionMsg.equals(RoomMJMoveAction.H))
								roomMJTable.setIsPassHu(playerIDMsg, true);
						}
					}
				}	
				//動作是什麼
				if(action.equals(RoomMJMoveAction.M)){//摸牌
					// The recorded tile goes into the hand; the tile popped from the wall is used
					// only to advance the wall.
					int tileID = Integer.parseInt(Arg);
					// After a kong the replacement comes from the rear of the wall, and otherwise
					// from the front, as in live play.
					if(isGong)
						roomMJTable.getTileFromRear();
					else
						roomMJTable.getTileFromFront();
					roomMJTable.setMoTile(tileID);
					roomMJTable.addHandCard(whoseTurn, tileID);
					// Flag 0 makes roomMain resume in the draw phase, where this tile is checked
					// for a self-drawn win and kongs.
					roomMJMode.setInitialCircuitFlag(0);
				}
				else if(action.equals(RoomMJMoveAction.MD) || action.equals(RoomMJMoveAction.HD)){//丟牌
					// Replays a discard with the same state changes analysisCommand makes for a
					// live discard.
					int tileID = Integer.parseInt(Arg);		
					roomMJTable.setThrowTile(whoseTurn, tileID);
					roomMJTable.takeHandCard(whoseTurn, roomMJTable.getThrowTile());					
					isGong = false;
					roomMJTable.setCantThrowTiles(new int[2]);
					roomMJTable.setCantPongTile(whoseTurn, 0);
					roomMJTable.setIsPassHu(whoseTurn, false);

					//第一巡為了確認中間有沒有拿過牌 流局變數
					if(roomMJTable.getIsFirstRound() && roomMJTable.getCantEatTile(whoseTurn) != 0)
						roomMJTable.setIsFirstRound(false);
					// Flag 3 resumes at the four-wind draw check and then the claim scan for this
					// discard.
					roomMJTable.setCantEatTile(whoseTurn, tileID);
					roomMJMode.setInitialCircuitFlag(3);
				}
				else if(action.equals(RoomMJMoveAction.HG)){
					// A replayed concealed or added kong sets flag 1, so roomMain resumes by
					// drawing a replacement tile.
					int[] tiles = Arrays.stream(Arg.split(" ")).mapToInt(Integer::parseInt).toArray();
					ArrayList<Integer> aList = new ArrayList<Integer>();
					for(int tile : tiles)
						aList.add(tile);
					roomMJTable.moveHandCard(whoseTurn, aList, RoomMJMoveAction.HG);
					roomMJMode.setInitialCircuitFlag(1);
					isGong = true;
				}
				else if(action.equals(RoomMJMoveAction.UG)){
					int[] tiles = Arrays.stream(Arg.split(" ")).mapToInt(Integer::parseInt).toArray();
					ArrayList<Integer> aList = new ArrayList<Integer>();
					for(int tile : tiles)
						aList.add(tile);
					roomMJTable.moveHandCard(whoseTurn, aList, RoomMJMoveAction.UG);
					isGong = true;		
					roomMJTable.setIsPassHu(whoseTurn, false);
					roomMJMode.setInitialCircuitFlag(1);
				}
				else if(action.equals(RoomMJMoveAction.G)){
					// Unlike the concealed or added kong, this kong's recorded Arg already
					// includes the discard, so only the hand gets it added.
					roomMJTable.addHandCard(whoseTurn, roomMJTable.getThrowTile());
					int[] tiles = Arrays.stream(Arg.split(" ")).mapToInt(Integer::parseInt).toArray();
					ArrayList<Integer> aList = new ArrayList<Integer>();
					for(int tile : tiles)
						aList.add(tile);
					roomMJTable.moveHandCard(whoseTurn, aList, RoomMJMoveAction.G);
					isGong = true;
					if(roomMJTable.getIsFirstRound())
						roomMJTable.setIsFirstRound(false);
					roomMJTable.setIsPassHu(whoseTurn, true);
					roomMJMode.setInitialCircuitFlag(4);
				}
				else if(action.equals(RoomMJMoveAction.P)){
					// Flag 2 resumes at the discard ask for this player.
					roomMJTable.setMoTile(roomMJTable.getThrowTile());
					roomMJTable.addHandCard(whoseTurn, roomMJTable.getThrowTile());					
					int[] tiles = Arrays.stream(Arg.split(" ")).mapToInt(Integer::parseInt).toArray();
					ArrayList<Integer> aList = new ArrayList<Integer>();
					for(int tile : tiles)
						aList.add(tile);
					roomMJTable.moveHandCard(whoseTurn, aList, RoomMJMoveAction.P);
					if(roomMJTable.getIsFirstRound())
						roomMJTable.setIsFirstRound(false);
					roomMJTable.setCantThrowTiles(new int[]{roomMJTable.getThrowTile()});//設定不能丟的牌				
					roomMJMode.setInitialCircuitFlag(2);
				}
				else if(action.equals(RoomMJMoveAction.EL) || action.equals(RoomMJMoveAction.EM) || action.equals(RoomMJMoveAction.ER)){
					// Recorded eats list left, discard, right, so fields 0 and 2 are the player's
					// own tiles.
					int leftTile = Integer.parseInt(Arg.split(" ")[0]);
					int rightTile = Integer.parseInt(Arg.split(" ")[2]);
					int[] waitingEatTiles = new int[2];
					if(leftTile > rightTile){
						int tempTile = leftTile;
						leftTile = rightTile;
						rightTile = tempTile;
					}
										
					// Rebuilds the same no-discard list the live eat branch sets.
					if(CardsHand.getCardBody(leftTile) == 1 || CardsHand.getCardBody(rightTile) == 9 || action.equals(RoomMJMoveAction.EM))
						waitingEatTiles[0] = roomMJTable.getThrowTile();
					else if(action.equals(RoomMJMoveAction.ER)){
						waitingEatTiles[1] = roomMJTable.getThrowTile();
						waitingEatTiles[0] = leftTile - 10;
					}
					else if(action.equals(RoomMJMoveAction.EL)){
						waitingEatTiles[0] = roomMJTable.getThrowTile();
						waitingEatTiles[1] = rightTile + 10;
					}
					roomMJTable.setMoTile(roomMJTable.getThrowTile());
					roomMJTable.addHandCard(whoseTurn, roomMJTable.getThrowTile());				
					int[] tiles = Arrays.stream(Arg.split(" ")).mapToInt(Integer::parseInt).toArray();
					ArrayList<Integer> aList = new ArrayList<Integer>();
					for(int tile : tiles)
						aList.add(tile);
					roomMJTable.moveHandCard(whoseTurn, aList, RoomMJMoveAction.E);
					if(roomMJTable.getIsFirstRound())
						roomMJTable.setIsFirstRound(false);
					roomMJTable.setCantThrowTiles(waitingEatTiles);//設定不能丟的牌	
					roomMJMode.setInitialCircuitFlag(2);
				}
			}
			// Both branches return "Success"; errors show up only as exceptions thrown while
			// replaying.
			return "Success";
		}
		else{
			return "Success";
		}		
	}
	
	/**
	 * Matches the socket by identity against positions 0 to 3 and returns -1 when none match;
	 * callers use the result directly as a listPlayer index.
	 */
	private int getSocketOwner(Socket socket){
		if(socket == listPlayer.get(0).getPlayerSocket())
			return 0;
		else if(socket == listPlayer.get(1).getPlayerSocket())
			return 1;
		else if(socket == listPlayer.get(2).getPlayerSocket())
			return 2;
		else if(socket == listPlayer.get(3).getPlayerSocket())
			return 3;
		return -1;
	}
	
	/**
	 * Writes the hand record under JudgementMJLog/yyyy/MM/dd, adding a subfolder when the
	 * situation is not "Normal", and returns the same text it wrote. The lines are start time,
	 * players, time settings, winds, scores, wall, numbered steps with messages, result, a comment
	 * line, the numbered time list and TempScore. A write failure is printed, and whatever text
	 * was built so far is returned.
	 */
	private String saveAndGetLogFile(String judgeResult, String saveSituation){
		String boardEndingRecordFileName = "";
		Date date = new Date();
		// The date parts are joined with File.separator, so each day gets its own nested folder.
		String folderName = "JudgementMJLog" + File.separator + new SimpleDateFormat("yyyy" + File.separator + "MM" + File.separator + "dd").format(date);//JudgeLog
		if(saveSituation.equals("Normal") == false)
			folderName += File.separator + saveSituation;
		
		//Judgement Information
		String[] judgeResultArray = judgeResult.split(",");
		// For example, "Win,2,3,…" gives winner 3 and "Draw,1" gives 1.
		judgeResult = judgeResultArray[0];
		int whoIsWinner;
		if(judgeResult.contains(RoomMJJudgement.Win))
			whoIsWinner = Integer.parseInt(judgeResultArray[2]);
		else
			whoIsWinner = Integer.parseInt(judgeResultArray[1]);
		if(judgeResult.contains(RoomMJJudgement.Draw)){
			// A draw file name carries the name of player index 1 where a win carries the winner's
			// name.
			boardEndingRecordFileName = String.format("%s VS %s VS %s VS %s (%s)-(%s(Draw))_%s_%s.txt", listPlayer.get(0).getPlayerName(), listPlayer.get(1).getPlayerName(), listPlayer.get(2).getPlayerName(), listPlayer.get(3).getPlayerName(), new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(date), listPlayer.get(1).getPlayerName(), judgeResultArray[0], saveSituation);
		}
		else{
			boardEndingRecordFileName = String.format("%s VS %s VS %s VS %s (%s)-(%s(Win))_%s_%s.txt", listPlayer.get(0).getPlayerName(), listPlayer.get(1).getPlayerName(), listPlayer.get(2).getPlayerName(), listPlayer.get(3).getPlayerName(), new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(date), listPlayer.get(whoIsWinner - 1).getPlayerName(), judgeResultArray[0], saveSituation);
		}
		
		// mkdirs creates the whole date path when it is missing.
		File file = new File(folderName);
		if(!file.exists()) file.mkdirs();	        	
		
		String boardEndingRecord = "";
		// try-with-resources closes the file even when a write throws.
		try(OutputStream os = new FileOutputStream(folderName + File.separator+ boardEndingRecordFileName)){
										
			// Uses lowercase am/pm, so hour 15 and minute 7 print as "3:07pm".
			SimpleDateFormat format = new SimpleDateFormat("K:mma MMM d, y", Locale.ENGLISH);  
			DateFormatSymbols symbols = new DateFormatSymbols (Locale.ENGLISH);  
			symbols.setAmPmStrings(new String[]{"am", "pm"});  
			format.setDateFormatSymbols(symbols);  
			String start_time = format.format(new Date());
			String rowOfBoardEndingRecord = String.format("* %s\n", start_time);
			os.write(rowOfBoardEndingRecord.getBytes(StandardCharsets.UTF_8));
			boardEndingRecord += rowOfBoardEndingRecord;
			
			rowOfBoardEndingRecord = String.format("* %s vs %s vs %s vs %s\n", listPlayer.get(0).getPlayerName(), listPlayer.get(1).getPlayerName(), listPlayer.get(2).getPlayerName(), listPlayer.get(3).getPlayerName());
			os.write(rowOfBoardEndingRecord.getBytes(StandardCharsets.UTF_8));
			boardEndingRecord += rowOfBoardEndingRecord;
			
			rowOfBoardEndingRecord = String.format("* time %s %s %s\n", setSecond, plySecondLimit, groupPly);
			os.write(rowOfBoardEndingRecord.getBytes(StandardCharsets.UTF_8));
			boardEndingRecord += rowOfBoardEndingRecord;
			
			rowOfBoardEndingRecord = String.format("* WIND %c %c %d %d\n", Position.charAt(roomMJTable.getTableWind()), Position.charAt(roomMJTable.getRoundWind()), roomMJTable.getOpen(), roomMJTable.getDealerCount());
			os.write(rowOfBoardEndingRecord.getBytes(StandardCharsets.UTF_8));
			boardEndingRecord += rowOfBoardEndingRecord;
			
			rowOfBoardEndingRecord = String.format("* Score %d %d %d %d\n", playerScore[0], playerScore[1], playerScore[2], playerScore[3]);
			os.write(rowOfBoardEndingRecord.getBytes(StandardCharsets.UTF_8));
			boardEndingRecord += rowOfBoardEndingRecord;
			
			rowOfBoardEndingRecord = String.format("* SQRWALL %s\n", roomMJMode.getInitialTileWall().replace(',', ' '));
			os.write(rowOfBoardEndingRecord.getBytes(StandardCharsets.UTF_8));
			boardEndingRecord += rowOfBoardEndingRecord;
			
			// Step i+1 is printed with its message, which is looked up by step number starting at
			// 1.
			String[] stepArray = TrimEnd(roomMJTable.getStepList(), ',').split(",");
			for(int i=0;i<stepArray.length;i++){		
				rowOfBoardEndingRecord = String.format("* %d. %s", i + 1, stepArray[i]);
				// The equals check runs before the null check, so a null message would throw and
				// end the record early.
				if(roomMJTable.getAddMessage(i + 1).equals("") == false && roomMJTable.getAddMessage(i + 1) != null){
					rowOfBoardEndingRecord += String.format(" %s", roomMJTable.getAddMessage(i + 1));
				}
				rowOfBoardEndingRecord += "\n";
				os.write(rowOfBoardEndingRecord.getBytes(StandardCharsets.UTF_8));
				boardEndingRecord += rowOfBoardEndingRecord;			
			}
	
			if(judgeResult.equals(RoomMJJudgement.Draw))
				rowOfBoardEndingRecord = String.format("* %s Draw\n", judgeResult);
			else
				rowOfBoardEndingRecord = String.format("* %s %s wins\n", judgeResult, listPlayer.get(whoIsWinner - 1).getPlayerName());
			os.write(rowOfBoardEndingRecord.getBytes(StandardCharsets.UTF_8));
			boardEndingRecord += rowOfBoardEndingRecord;

			rowOfBoardEndingRecord = "* Comment 0 0\n";
			os.write(rowOfBoardEndingRecord.getBytes(StandardCharsets.UTF_8));
			boardEndingRecord += rowOfBoardEndingRecord;

			// Time entries are numbered from 0, because the time list has one stamp before the
			// first step.
			String[] timeArray = TrimEnd(roomMJTable.getTimeList(), ',').split(",");
			for(int i=0;i<timeArray.length;i++){				
				rowOfBoardEndingRecord = String.format("%d. %s\n", i, timeArray[i]);
				os.write(rowOfBoardEndingRecord.getBytes(StandardCharsets.UTF_8));
				boardEndingRecord += rowOfBoardEndingRecord;
			}
			os.write(TempScore.getBytes(StandardCharsets.UTF_8));
			boardEndingRecord += TempScore;
			os.flush();
			
		}catch(Exception e){
			e.printStackTrace();
		}
		// The same text is kept as the board-ending record and sent to players by roomMain.
		return boardEndingRecord;
	}
	
	/**
	 * Description：結束遊戲
	 */
	private void finishGame(){
		// Each open socket has both directions shut down before close; an IOException on one
		// player is printed and the loop goes on to the next.
		for(Player player : listPlayer){
			try {
				if(player.getPlayerSocket() != null && player.getPlayerSocket().isClosed() == false){
					if(player.getPlayerSocket().isOutputShutdown() == false)
						player.getPlayerSocket().shutdownOutput();
					if(player.getPlayerSocket().isInputShutdown() == false)
						player.getPlayerSocket().shutdownInput();
					player.getPlayerSocket().close();
				}
			} catch (IOException e) { 
				e.printStackTrace();
			}
		}
		// Stops the one-second checks; without this the timer thread keeps running after the room
		// closes.
		timer.cancel();
		super.closeRoom();
	}
	
    /**
     * Description：1秒的計時功能
	 */
    private class TimeTask extends TimerTask {
        /**
         * Every second, under SyncRoot, checks the first-move limit or the current player's time.
         * On a timeout it sends analysisCommand a move "ACTION,,step" with an empty Arg;
         * analysisCommand repeats the timeout check, generates a move, applies it and notifies
         * roomMain.
         */
        public void run(){
        	try{
				synchronized(SyncRoot){
					//已經進入遊戲開始且第一步未下
					if(roomMJTable.getGameStartTimeStamp().equals("0") == false && roomMJTable.getIsWaitingFirstPly() && roomMJTable.getJudgeResult().equals("")){
						// This branch runs only after the hand started, with no move made yet and
						// no result; the limit matches the one in analysisCommand.
						long timeStamp = new Date().getTime();
						long gameStartTimeStamp = Long.parseLong(roomMJTable.getGameStartTimeStamp());//遊戲開始時間
						//遊戲已經花了多少毫秒
						long usedMilliSecond = timeStamp - gameStartTimeStamp;
						if(usedMilliSecond >= 300 * 1000 + Long.parseLong(setSecond) + Long.parseLong(plySecondLimit)){
							if(((listPlayer.get(whoseTurn).getIsBot() == false && setSecond.equals("0") == false && plySecondLimit.equals("0") && groupPly.equals("0")) || isBotMode.equals("0")))
								listPlayer.get(whoseTurn).setIsBot(true);
								
							//底下分析改變Player狀態
							String move = String.format("%s,,%d", roomMJTable.getNowAskAction(), roomMJTable.getStepCount());
							// Runs on the timer thread while holding SyncRoot, which
							// analysisCommand locks again.
							analysisCommand(listPlayer.get(whoseTurn).getPlayerSocket(), RoomMJPacketAction.Ask, move, false);	
						}
					}
					else if(roomMJTable.getJudgeResult().equals("") && roomMJTable.getIsWaitingFirstPly() == false && roomMJTable.getStepCount() > 0){
						// Per-move timing needs at least one step, because it reads the stamp of
						// the current step.
						long timeStamp = new Date().getTime();
						long usedMilliSecond, lastTimeStamp;
						
						lastTimeStamp = Long.parseLong(roomMJTable.getTimeStamp(roomMJTable.getStepCount()));
						// Same time-used calculation as analysisCommand: stored total plus time
						// since the last step.
						usedMilliSecond = roomMJTable.getUsedMilliSecond(whoseTurn) + (timeStamp - lastTimeStamp);

						int groupPlyCount = roomMJTable.getGroupPlyCount(whoseTurn);
						Object[] objects = roomMJJudgement.checkTimeOut(usedMilliSecond, groupPlyCount, whoseTurn);
						
						String tempJudgeResult = (String)objects[0];
						if(tempJudgeResult.contains(RoomMJJudgement.TimeOut)){//check to see if it time out
							tempJudgeResult = String.format("%s,%d", tempJudgeResult, whoseTurn+1);
							
							DEBUG(String.format("timer tempJudgeResult = %s, usedMilliSecond = %d", tempJudgeResult, usedMilliSecond));
							processRecoder.addProcessLog(String.format("timer tempJudgeResult = %s, usedMilliSecond = %d",tempJudgeResult, usedMilliSecond));
							if(((listPlayer.get(whoseTurn).getIsBot() == false && setSecond.equals("0") == false && plySecondLimit.equals("0") && groupPly.equals("0")) || isBotMode.equals("0")))
								listPlayer.get(whoseTurn).setIsBot(true);
							//底下分析改變Player狀態
							
							String move = String.format("%s,,%d", roomMJTable.getNowAskAction(), roomMJTable.getStepCount());
							analysisCommand(listPlayer.get(whoseTurn).getPlayerSocket(), RoomMJPacketAction.Ask, move, false);	
						}
					}
				}
			}catch(Exception e){
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				DEBUG(sw.toString());
				ProcessRecoder.saveToErrorLog(sw.toString());
				processRecoder.addProcessLog(sw.toString());
			}
        }
    }
                  
	/**
	 * One thread per human socket. It reads a 4-byte length, then that many bytes holding a 2-byte
	 * action and UTF-16LE text, and passes each packet to analysisCommand. For example, length
	 * bytes 0A 00 00 00 give 10, which is 2 action bytes and 4 characters of text.
	 */
	public class readData extends Thread{
		Socket socket;
		Packet packet;
		StateObject stateObject;
		BufferedInputStream bufferedInputStream;
		int packetLength, receiveLength;
		byte[] fullData;
		short actionNum;
		String context;
	    
		/**
		 * If the input stream cannot be opened, the player's socket is closed under SyncRoot and
		 * the process log is saved as "interrupt".
		 */
		public readData(Socket socket){
	    	this.socket = socket;
	    	try {
				bufferedInputStream = new BufferedInputStream(this.socket.getInputStream());				
			} catch (IOException e) {
				synchronized(SyncRoot){
					DEBUG(String.format("roomId = %d, roomState = %s, playerCount = %d, playerIP = %s, 中斷連線", getRoomId(), getRoomState(), listPlayer.size(), socket.getRemoteSocketAddress()));
					listPlayer.get(getSocketOwner(socket)).closeSocket();
				}
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				DEBUG(sw.toString());
				ProcessRecoder.saveToErrorLog(sw.toString());
				processRecoder.addProcessLog(sw.toString());
				processRecoder.saveProcessLog("", "interrupt", listPlayer, roomMJTable.getGameStartTimeStamp());
			}
	    }
	    
		/**
		 * Reading stops after the game finishes and the last packet was GetBoardEndingRecord, or
		 * when the socket closes or fails.
		 */
		@Override
	    public void run(){
	    	try {
				//遊戲結束後，讀到最後一局28的回應才停止接收
				while(isGameFinish == false || actionNum != RoomMJPacketAction.GetBoardEndingRecord){
					DEBUG("\n------------------RoomMJ.readData------------------");
					DEBUG(">>  " + listPlayer.get(getSocketOwner(socket)).getPlayerName());
					DEBUG("------------------RoomMJ.readData------------------\n");
					
					processRecoder.addProcessLog("\n------------------RoomMJ.readData------------------");
					processRecoder.addProcessLog(">>  " + listPlayer.get(getSocketOwner(socket)).getPlayerName());
					processRecoder.addProcessLog("------------------RoomMJ.readData------------------\n");
					
					// A fresh 4-byte buffer is made for each length prefix; doneLength counts the
					// bytes received so far.
					packet = new Packet(4);
					stateObject = new StateObject(socket, packet, 0);//0 for receive packetLength
					receiveLength = bufferedInputStream.read(stateObject.packet.data, 0, 4);
					stateObject.doneLength += receiveLength;
					// Keeps reading until the buffer is full or a read returns 0 or less.
					while(stateObject.doneLength < stateObject.packet.dataLength && receiveLength > 0){
						receiveLength = bufferedInputStream.read(stateObject.packet.data, stateObject.doneLength, stateObject.packet.dataLength - stateObject.doneLength);
						stateObject.doneLength += receiveLength;
					}
					// A failed length read gives 0, and so does any length below 2, since a packet
					// needs at least the 2-byte action. The zero-length read that follows returns
					// 0, which is then treated as a closed connection.
					packetLength = (receiveLength > 0) ? byteArrayToInt(stateObject.packet.data, 0) : 0;
					if(packetLength < 2)//封包至少需包含actionNum
						packetLength = 0;
					packet = new Packet(packetLength);
					stateObject = new StateObject(socket, packet, 1);//1 for receive action, context
					receiveLength = bufferedInputStream.read(stateObject.packet.data, 0, packetLength);
					stateObject.doneLength += receiveLength;
					while(stateObject.doneLength < stateObject.packet.dataLength && receiveLength > 0){
						receiveLength = bufferedInputStream.read(stateObject.packet.data, stateObject.doneLength, stateObject.packet.dataLength - stateObject.doneLength);
						stateObject.doneLength += receiveLength;
					}
					// Only a fully read packet is handled; anything else closes the player's
					// socket entry and ends the thread.
					if(receiveLength > 0){
						fullData = stateObject.packet.data;
						actionNum = byteArrayToShort(fullData, 0);
						// Text starts after the 2 action bytes and is decoded as UTF-16LE,
						// matching sendData.
						context = new String(fullData, 2, fullData.length - 2, StandardCharsets.UTF_16LE);
						analysisCommand(socket, actionNum, context, true);
					}
					else{
						synchronized(SyncRoot){
							DEBUG(String.format("roomId = %d, roomState = %s, playerCount = %d, playerIP = %s, 關閉連線", getRoomId(), getRoomState(), listPlayer.size(), socket.getRemoteSocketAddress()));
							listPlayer.get(getSocketOwner(socket)).closeSocket();	
						}
						//連線已關閉，停止接收
						break;
					}
				}
			} catch (IOException e) {
				// On an IOException the socket is closed under SyncRoot and the process log is
				// saved as "interrupt".
				synchronized(SyncRoot){
					DEBUG(String.format("roomId = %d, roomState = %s, playerCount = %d, playerIP = %s, 中斷連線", getRoomId(), getRoomState(), listPlayer.size(), socket.getRemoteSocketAddress()));
					listPlayer.get(getSocketOwner(socket)).closeSocket();
				}
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				DEBUG(sw.toString());
				ProcessRecoder.saveToErrorLog(sw.toString());
				processRecoder.addProcessLog(sw.toString());
				processRecoder.saveProcessLog("", "interrupt", listPlayer, roomMJTable.getGameStartTimeStamp());
			}
			
	    }
	}  
		
	//小端序的數值與位元組陣列轉換
	 private byte[] shortToByteArray(short shortNum){
		 // Low byte first; for example 0x1234 becomes [0x34, 0x12].
		 byte[] byteArray = new byte[2]; 
		 byteArray[0] = (byte)shortNum;
		 byteArray[1] = (byte)(shortNum >> 8);
		 return byteArray;
	 }
	 
	 /**
	  * Low byte first; for example 300 becomes [0x2C, 0x01, 0x00, 0x00].
	  */
	 private byte[] intToByteArray(int intNum){
		 byte[] byteArray = new byte[4]; 
		 byteArray[0] = (byte)intNum;
		 byteArray[1] = (byte)(intNum >> 8);
		 byteArray[2] = (byte)(intNum >> 16);
		 byteArray[3] = (byte)(intNum >> 24);
		 return byteArray;
	 }
	 
	 /**
	  * The masks stop sign extension of the bytes, so [0x34, 0x12] gives back 0x1234.
	  */
	 private short byteArrayToShort(byte[] byteArray, int offset){
		 return (short)(((byteArray[1 + offset] << 8) & 0xFF00) | (byteArray[0 + offset] & 0xFF));
	 }
	 
	 /**
	  * Rebuilds a little-endian int from four bytes at offset; [0x2C, 0x01, 0x00, 0x00] gives 300.
	  */
	 private int byteArrayToInt(byte[] byteArray, int offset){
		 return ((byteArray[3 + offset] << 24) & 0xFF000000) | ((byteArray[2 + offset] << 16) & 0x00FF0000) | ((byteArray[1 + offset] << 8) & 0x0000FF00) | (byteArray[0 + offset] & 0x000000FF);
	 }
		 
	 /**
	  * The player must already be in listPlayer, because the log line looks up the player by
	  * socket.
	  */
	 private void gotoGameRoomReadData(Socket socket){
		 readData readDataThread = new readData(socket);
		 DEBUG(String.format("%s readData in gameRoom", listPlayer.get(getSocketOwner(socket)).getPlayerName()));
		 readDataThread.start();
	 }
	 
    /**
     * Frame layout: 4-byte little-endian length of action plus text, then the 2-byte action, then
     * UTF-16LE text. For example, text "ab" is 4 bytes, so the length is 6 and the frame is 10
     * bytes. An IOException is logged and swallowed without changing the player's state.
     */
    private void sendData(Socket socket, Short actionNum, String context){
    	DEBUG("\n------------------RoomMJ.SendData------------------");
		DEBUG("<<  actionNum = " + actionNum + ",   " + context);
		DEBUG("------------------RoomMJ.SendData------------------\n");
		
		processRecoder.addProcessLog("\n------------------RoomMJ.SendData------------------");
		processRecoder.addProcessLog("<<  actionNum = " +actionNum + ",   " + context);
		processRecoder.addProcessLog("------------------RoomMJ.SendData------------------\n");
    	
    	BufferedOutputStream bufferedOutputStream;
    	byte[] byteActionNum = shortToByteArray(actionNum);	
    	byte[] byteContext = context.getBytes(StandardCharsets.UTF_16LE);
    	byte[] dataLength = intToByteArray(byteActionNum.length + byteContext.length);
    	
    	byte[] fullData = new byte[dataLength.length + byteActionNum.length + byteContext.length];
    	System.arraycopy(dataLength, 0, fullData, 0, dataLength.length);
    	System.arraycopy(byteActionNum, 0, fullData, dataLength.length, byteActionNum.length);
    	System.arraycopy(byteContext, 0, fullData, dataLength.length + byteActionNum.length, byteContext.length);
    	try {
			// A new buffered wrapper is made on each call and flushed at once, so no bytes stay
			// behind in a wrapper that is dropped.
			bufferedOutputStream = new BufferedOutputStream(socket.getOutputStream());
			bufferedOutputStream.write(fullData);
			bufferedOutputStream.flush();
		} catch (IOException e) {
			DEBUG(String.format("roomId = %d, roomState = %s, playerCount = %d, playerIP = %s, 中斷連線", getRoomId(), getRoomState(), listPlayer.size(), socket.getRemoteSocketAddress()));
			e.printStackTrace();
		}		
    } 
    
	/**
	 * Only alive players with a non-null socket receive the message; bots are skipped.
	 */
	private void broadcastSend(short actionNum, String context){
		DEBUG("\n------------------RoomMJ.broadcastSend------------------");
		DEBUG("<<  actionNum = " + actionNum + ",   " + context);
		DEBUG("------------------RoomMJ.broadcastSend------------------\n");
		for(Player player : listPlayer){
			if(player.getPlayerSocket() != null && player.getIsAlive())
				sendData(player.getPlayerSocket(), actionNum, context);
		}
	} 
	
	/**
	 * Null or empty input gives 0; large totals wrap on int overflow.
	 */
	public int Sum(ArrayList<Integer> intList){
		if(intList == null || intList.size() == 0)
			return 0;
	    int sum = 0;
	    for (int n : intList)
	        sum += n;
	    return sum;
	}
	
	/**
	 * Used to total the ScoreData categories; null or empty gives 0.
	 */
	public int Sum(int[] ints){
		if(ints == null || ints.length == 0)
			return 0;
	    int sum = 0;
	    for (int n : ints)
	        sum += n;
	    return sum;
	}
	
	/**
	 * Builds the regex "[c]+$", so TrimEnd("a,b,,", ',') gives "a,b"; callers here pass ',' and '
	 * '.
	 */
	public static String TrimEnd(String text, char character){
		return text.replaceAll("[" + character + "]+$","");
	}	
	
	/**
	 * Prints straight to standard output with no level or timestamp.
	 */
	public static void DEBUG(String message){
		System.out.println(message);
	}
}
