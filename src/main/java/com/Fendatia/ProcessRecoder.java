/*
 * Collects timestamped process messages for one game in memory and writes them to a dated text
 * file when the game is saved; a static helper appends error messages to per-second files.
 * addProcessLog and resetProcessRecoder share the SyncRoot monitor. saveProcessLog splits the
 * accumulated text back into lines and writes a start-time header before them.
 */
package com.Fendatia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ProcessRecoder {

    /**
     * Monitor guarding processLog for the append and reset methods.
     */
    private Object SyncRoot;
    private String processLog = "";

    ProcessRecoder(){
        SyncRoot = new Object();
    }

    void addProcessLog(String message)
    {
        synchronized (SyncRoot)
        {
            // Each entry becomes one line: a millisecond timestamp, a comma and two spaces, the
            // message, then the newline that saveProcessLog later splits on, so a message with its
            // own newline comes back as separate lines.
            processLog = processLog+(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS").format(new Date()))+",  "+message+"\n";
        }
    }

    void resetProcessRecoder()
    {
        synchronized (SyncRoot)
        {
            processLog = "";
        }
    }

    void saveProcessLog(String judgeResult, String saveSituation, List<Player> players, String gameStartTimeStamp)
    {
        //=================================================================================
        //===================記錄資料夾與檔案
        Date date = new Date();
        String folderName;
        // The date pattern builds nested year, month and day folders under ProcessLog; any
        // saveSituation other than Normal adds one more folder level.
        folderName = new SimpleDateFormat("yyyy"+File.separator+"MM"+File.separator+"dd").format(date);
        folderName = "ProcessLog"+File.separator+folderName;
        if(!saveSituation.equals("Normal"))
        {
            folderName = folderName+File.separator+saveSituation;
        }
        String processLogFileName = "";
        for(Player player : players){
            processLogFileName = processLogFileName+String.format("%s VS ", player.getPlayerName());
        }
        // Each name is followed by " VS ", so removing three characters drops "VS " and leaves one
        // trailing space; for example P1 and P2 give "P1 VS P2 ". An empty player list makes this
        // substring throw.
        processLogFileName = processLogFileName.substring(0, processLogFileName.length() - 3);
        processLogFileName = processLogFileName+String.format("(%s)-%s_%s.txt", new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(date), judgeResult, saveSituation);
        File file = new File(folderName);
        if(file.exists() == false)
        {
            file.mkdirs();
        }
        //=================================================================================
        //===================對筆檔案寫入該對局資訊
        try (OutputStream os = new FileOutputStream(folderName+File.separator+processLogFileName))
        {
            SimpleDateFormat usDateFormat = new SimpleDateFormat("K:mma MMM d, y", Locale.ENGLISH);
            DateFormatSymbols symbol = new DateFormatSymbols(Locale.ENGLISH);
            // Replaces the default AM/PM markers so the header prints lowercase am or pm after the
            // minutes.
            symbol.setAmPmStrings(new String[] {"am", "pm"});
            usDateFormat.setDateFormatSymbols(symbol);
            // gameStartTimeStamp must be epoch milliseconds; a non-numeric value throws inside the
            // try, is printed by the catch, and leaves an empty file behind.
            String start_time = usDateFormat.format(new Date(Long.parseLong(gameStartTimeStamp)));
            String string = String.format("%s\n", start_time);
            os.write(string.getBytes(StandardCharsets.UTF_8));

            String[] processLogArray = this.processLog.split("\n");
            for(String processLogItem : processLogArray){
                string = String.format("%s\n", processLogItem);
                os.write(string.getBytes(StandardCharsets.UTF_8));
            }
            os.flush();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        //=================================================================================
    }
    /**
     * One static lock serialises error writes across all instances and threads, so appends to the
     * same per-second file do not interleave.
     */
    private static Lock saveToErrorLogSyncRoot = new ReentrantLock();

    static void saveToErrorLog(String message)
    {
        try{
            saveToErrorLogSyncRoot.lock();
            String folderName;
            String errorLogFileName;
            String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());

            // The leading separator makes this path start at the filesystem root, not in the
            // working directory that saveProcessLog uses.
            folderName = File.separator+"RoomMJErrorLog";
            errorLogFileName = timeStamp+"_"+"RoomMJErrorLog.txt";
            File file = new File(folderName);

            if(file.exists() == false)
            {
                file.mkdirs();
            }
            //=================================================================================
            //===================對筆檔案寫入該對局資訊
            //同一秒的錯誤寫入同一個檔案，接在後面
            try (OutputStream os = new FileOutputStream(folderName+File.separator+errorLogFileName, true))
            {
                String string = String.format("%s, %s\n", timeStamp, message);
                os.write(string.getBytes(StandardCharsets.UTF_8));

                os.flush();
            }catch(Exception e)
            {
                e.printStackTrace();
            }
            //=================================================================================
        }finally{
            saveToErrorLogSyncRoot.unlock();
        }

    }

}
