/*
 * String codes for move actions as stored in step records; callers compare them with equals, and
 * moveHandCard maps G, HG, P and E to meld types.
 */
package com.Fendatia;

public class RoomMJMoveAction {
    static String SM = "SM";   //自摸
    static String H = "H";     //胡牌
    static String HG = "HG";   //暗槓
    static String UG = "UG";   //加槓
    static String G = "G";     //明槓
    static String P = "P";     //碰牌
    static String E = "E";     //吃牌
    static String ER = "ER";
    static String EM = "EM";
    static String EL = "EL";
    static String D = "D";     //打牌
    static String MD = "MD";
    static String HD = "HD";
    static String M = "M";
    static String PASS = "PASS";
}
