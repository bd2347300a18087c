/*
 * Holds a team's ids, names, sport and league codes with their descriptions, and a logo.
 * getTeamIconUrl picks the icon source by sport: basketball teams get a GIF path built from
 * Config.IMG_URL and iid, soccer teams get the stored logo, and any other sport gets an empty
 * string. The three constructors build an empty team, a team without an id and a full one.
 */
package com.veldaro.sports.models;

import com.veldaro.sports.utils.Config;

public class Team {

    /**
     * Sport codes that getTeamIconUrl compares against the sport field: 1 selects the stored logo
     * and 2 selects the built GIF URL.
     */
    private static final Integer TAG_SOCCER = 1;
    private static final Integer TAG_BASKETBALL = 2;
    private Integer id;
    private String sid;
    private String iid;
    private String name;
    private String eName;
    private Integer sport;
    private Integer league;
    private String leagueDesc;
    private String sportDesc;
    private String logo;

    /**
     * Leaves every field null until setters fill it.
     */
    public Team() {
    }

    /**
     * Same as the full constructor, except that id stays null.
     */
    public Team(String sid, String iid, String name, String eName, Integer sport, Integer league, String leagueDesc, String sportDesc, String logo) {
        this.sid = sid;
        this.iid = iid;
        this.name = name;
        this.eName = eName;
        this.sport = sport;
        this.league = league;
        this.leagueDesc = leagueDesc;
        this.sportDesc = sportDesc;
        this.logo = logo;
    }

    public Team(Integer id, String sid, String iid, String name, String eName, Integer sport, Integer league, String leagueDesc, String sportDesc, String logo) {
        this.id = id;
        this.sid = sid;
        this.iid = iid;
        this.name = name;
        this.eName = eName;
        this.sport = sport;
        this.league = league;
        this.leagueDesc = leagueDesc;
        this.sportDesc = sportDesc;
        this.logo = logo;
    }

    public String getSid() {
        return this.sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getIid() {
        return this.iid;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSport() {
        return this.sport;
    }

    public void setSport(Integer sport) {
        this.sport = sport;
    }

    // get team icon url by sport type and iid
    public String getTeamIconUrl() {
        // For sport 2 and iid 17 the result is IMG_URL + "/image/nba/team/m_17.gif"; a null iid is
        // concatenated as the text null. A null or unmatched sport gives an empty string, while
        // soccer returns logo as stored, which may be null.
        return this.sport == TAG_BASKETBALL ? Config.IMG_URL + "/image/nba/team/m_"
                + this.iid + ".gif" : this.sport == TAG_SOCCER ? this.getLogo() : "";
    }

    public String getLogo() {
        return this.logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Integer getLeague() {
        return this.league;
    }

    public void setLeague(Integer league) {
        this.league = league;
    }

    public String getLeagueDesc() {
        return this.leagueDesc;
    }

    public void setLeagueDesc(String leagueDesc) {
        this.leagueDesc = leagueDesc;
    }

    public String getSportDesc() {
        return this.sportDesc;
    }

    public void setSportDesc(String sportDesc) {
        this.sportDesc = sportDesc;
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String geteName() {
        return this.eName;
    }

    public void seteName(String eName) {
        this.eName = eName;
    }
}
