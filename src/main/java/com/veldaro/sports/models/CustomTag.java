/*
 * Public-field record holding an id, an alarm flag, a time, a name and sid, and a sid and name for
 * each of two sides, home and away.
 */
package com.veldaro.sports.models;

public class CustomTag {
    public int id;
    public boolean isAlarm;
    public int time;
    public String name;
    public String sid;

    public String homeSid;
    public String homeName;

    public String awaySid;
    public String awayName;

    /**
     * Parameters run in field order, with each sid before its name; because these are all strings,
     * swapped arguments compile silently.
     */
    public CustomTag(int id, boolean isAlarm, int time, String name, String sid,
                     String homeSid, String homeName, String awaySid, String awayName){
        this.id = id;
        this.isAlarm = isAlarm;
        this.time = time;
        this.name = name;
        this.sid = sid;

        this.homeSid = homeSid;
        this.homeName = homeName;

        this.awaySid = awaySid;
        this.awayName = awayName;
    }
}
