package com.veldaro.sports.models;

/**
 * The match of the match detail screen.
 */
public class GameDetail {

    public String id;
    public String sid;
    public String sport;
    public String league;
    public String status;
    public String name;
    public String time;
    public String endtime;
    public String datetime;
    public String detailtime;
    public Integer hostTeamId;
    public Integer guestTeamId;
    public String hostSid;
    public String guestSid;
    public String hostName;
    public String guestName;
    public String hostLogo;
    public String guestLogo;
    public String hostScore;
    public String guestScore;
    public Integer hostSpt;
    public Integer guestSpt;
    public String likeTimes;
    public String gameSid;
    public String commentSid;
    public String leagueName;
    public String nowStatus;
    public String restTime;

    public GameDetail(String id, String sid, String sport, String league, String status,
            String name, String time, String endtime, String datetime, String detailtime,
            Integer hostTeamId, Integer guestTeamId, String hostSid, String guestSid,
            String hostName, String guestName, String hostLogo, String guestLogo, String hostScore,
            String guestScore, Integer hostSpt, Integer guestSpt, String likeTimes, String gameSid,
            String commentSid, String leagueName, String nowStatus, String restTime) {
        this.id = id;
        this.sid = sid;
        this.sport = sport;
        this.league = league;
        this.status = status;
        this.name = name;
        this.time = time;
        this.endtime = endtime;
        this.datetime = datetime;
        this.detailtime = detailtime;
        this.hostTeamId = hostTeamId;
        this.guestTeamId = guestTeamId;
        this.hostSid = hostSid;
        this.guestSid = guestSid;
        this.hostName = hostName;
        this.guestName = guestName;
        this.hostLogo = hostLogo;
        this.guestLogo = guestLogo;
        this.hostScore = hostScore;
        this.guestScore = guestScore;
        this.hostSpt = hostSpt;
        this.guestSpt = guestSpt;
        this.likeTimes = likeTimes;
        this.gameSid = gameSid;
        this.commentSid = commentSid;
        this.leagueName = leagueName;
        this.nowStatus = nowStatus;
        this.restTime = restTime;
    }
}
