package com.veldaro.sports.models;

import java.util.List;

/**
 * A match of the match lists. isAlarm marks a match the user has subscribed to (GameDbHandler).
 */
public class SimpleGame {

    private Integer id;
    private String sid;
    private Integer time;
    private String name;
    private Integer status;
    private Integer ymd;
    private String timeName;
    private Integer dig;
    private String info;
    private String source;
    private String homeSid;
    private String homeName;
    private String homeLogo;
    private String homeScore;
    private String awaySid;
    private String awayName;
    private String awayLogo;
    private String awayScore;
    private Boolean isImportant;
    private String titleColor;
    private List<String> mobileTvs;
    private String leagueDesc;
    public boolean isAlarm;

    public SimpleGame(Integer id, String sid, Integer time, String name, Integer status,
            Integer ymd, String timeName, Integer dig, String info, String source, String homeSid,
            String homeName, String homeLogo, String homeScore, String awaySid, String awayName,
            String awayLogo, String awayScore, Boolean isImportant, String titleColor,
            List<String> mobileTvs, String leagueDesc) {
        this.id = id;
        this.sid = sid;
        this.time = time;
        this.name = name;
        this.status = status;
        this.ymd = ymd;
        this.timeName = timeName;
        this.dig = dig;
        this.info = info;
        this.source = source;
        this.homeSid = homeSid;
        this.homeName = homeName;
        this.homeLogo = homeLogo;
        this.homeScore = homeScore;
        this.awaySid = awaySid;
        this.awayName = awayName;
        this.awayLogo = awayLogo;
        this.awayScore = awayScore;
        this.isImportant = isImportant;
        this.titleColor = titleColor;
        this.mobileTvs = mobileTvs;
        this.leagueDesc = leagueDesc;
    }

    public Integer getId() {
        return id;
    }

    public String getSid() {
        return sid;
    }

    public Integer getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public Integer getYmd() {
        return ymd;
    }

    public String getTimeName() {
        return timeName;
    }

    public Integer getDig() {
        return dig;
    }

    public String getSource() {
        return source;
    }

    public String getHomeSid() {
        return homeSid;
    }

    public String getHomeName() {
        return homeName;
    }

    public String getHomeLogo() {
        return homeLogo;
    }

    public String getHomeScore() {
        return homeScore;
    }

    public String getAwaySid() {
        return awaySid;
    }

    public String getAwayName() {
        return awayName;
    }

    public String getAwayLogo() {
        return awayLogo;
    }

    public String getAwayScore() {
        return awayScore;
    }

    public Boolean getIsImportant() {
        return isImportant;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getLeagueDesc() {
        return leagueDesc;
    }
}
