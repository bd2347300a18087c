package com.veldaro.sports.dao;

import java.io.Serializable;

/**
 * Entity mapped to table "TEAM_FAV": a followed team. Gson also fills it from the team objects of
 * the team-choice list, so the field names are the JSON keys; rank orders the followed teams.
 */
public class TeamFav implements Serializable {

    private Long id;
    private String sid;
    private String name;
    private String ename;
    private String logo;
    private int rank;

    public TeamFav() {
    }

    public TeamFav(Long id, String sid, String name, String ename, String logo, int rank) {
        this.id = id;
        this.sid = sid;
        this.name = name;
        this.ename = ename;
        this.logo = logo;
        this.rank = rank;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
