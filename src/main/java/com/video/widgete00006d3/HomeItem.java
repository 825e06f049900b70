/*
 * Integer codes 0 through 9, one for each kind of home entry, held as constants with no behaviour.
 */
package com.video.widgete00006d3;

public class HomeItem {
    public final static int UDOUBLE = 0;
    public final static int MULTI = 1;
    public final static int SEARCHCALL = 2;
    public final static int SETTING = 3;
    public final static int USERINFO = 4;
    public final static int PLAYER = 5;
    public final static int NAVI = 6;
    public final static int BBS = 7;
    public final static int APP = 8;
    public final static int ROOMS = 9;
}
