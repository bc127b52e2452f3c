/*
 * Wraps one connected player: it copies socket, name and kind from a PlayerInfo and keeps
 * per-player flags for read waiting, response, draw offers, bot control and liveness. The remote
 * endpoint text is fixed at construction. closeSocket and getIsAlive together manage the
 * connection's end state, and once a player is marked dead it stays dead.
 */
package com.Fendatia;

import com.PlayerInfoDLL.PlayerInfo;

import java.io.IOException;
import java.net.Socket;

public class Player {

    private Socket playerSocket;
    private String playerName;
    private String playerKind;
    private String socketRemoteEndpoint;

    private boolean isWaitingReadData = false;
    private boolean isResponse = true;
    private boolean isDrawOffer = false;
    private boolean isBot = false;
    private boolean isAlive = true;
    private boolean isSocketClose = false;




    Player(PlayerInfo playerInfo){
        this.playerSocket = playerInfo.socket;
        this.playerName = playerInfo.name;
        this.playerKind = playerInfo.playerKind;
        // A null socket yields an empty endpoint string, so later logging can print it without a
        // null check.
        this.socketRemoteEndpoint = playerInfo.socket == null ? "" : ("" + playerInfo.socket.getRemoteSocketAddress());
    }

    PlayerInfo getPlayerInfo(){
        // Builds a fresh PlayerInfo from the stored fields on every call rather than returning the
        // one passed to the constructor.
        return new PlayerInfo(this.playerSocket, this.playerName, this.playerKind);
    }

    void setIsWaitingReadData(boolean isWaitingReadData){
        this.isWaitingReadData = isWaitingReadData;
    }

    void setIsResponse(boolean isResponse){
        this.isResponse = isResponse;
    }

    void setIsDrawOffer(boolean isDrawOffer){
        this.isDrawOffer = isDrawOffer;
    }

    void setIsAlive(int timeOutMilliSecond){
    }

    void setIsBot(boolean isBot){
        this.isBot = isBot;
    }

    void closeSocket(){
        // isSocketClose turns repeated calls into no-ops, so the socket is closed at most once;
        // isAlive is cleared even when the socket is null.
        if(!this.isSocketClose){
            this.isSocketClose = true;
            this.isAlive = false;
            try {
                if(this.playerSocket != null)
                    this.playerSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    Socket getPlayerSocket(){
        return this.playerSocket;
    }

    String getPlayerName(){
        return this.playerName;
    }

    String getPlayerKind(){
        return this.playerKind;
    }

    String getSocketRemoteEndpoint(){
        return this.socketRemoteEndpoint;
    }

    boolean getIsWaitingReadData(){
        return this.isWaitingReadData;
    }

    boolean getIsResponse(){
        return this.isResponse;
    }

    boolean getIsDrawOffer(){
        return this.isDrawOffer;
    }

    boolean getIsAlive(){
        // && binds before ?:, so this reads (isAlive && socket != null) ? !isInputShutdown() :
        // false; once false it stays false because the next call short-circuits.
        this.isAlive = this.isAlive && this.playerSocket != null ? !this.playerSocket.isInputShutdown() : false;
        return this.isAlive;
    }

    boolean getIsBot(){
        return this.isBot;
    }

    boolean getIsSocketClose(){
        return this.isSocketClose;
    }

}
