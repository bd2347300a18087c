/*
 * Ties one team, given by id, name, sid, league and logo, to a list of SimpleGame entries and a
 * current flag. The constructor fills all seven fields, and each field has a plain getter and
 * setter.
 */
package com.veldaro.sports.models;

import java.util.List;

public class UserProgram {

    private Integer teamId;
    private String teamName;
    private String teamSid;
    private String teamLeague;
    private String teamLogo;
    private boolean current;
    private List<SimpleGame> games;

    /**
     * Keeps games as the passed reference rather than a copy, so later changes to that list show
     * through getGames; a null list is stored as null.
     */
    public UserProgram(Integer teamId, String teamName, String teamSid, String teamLeague, String teamLogo, boolean current, List<SimpleGame> games) {
        this.teamId = teamId;
        this.teamName = teamName;
        this.teamSid = teamSid;
        this.teamLeague = teamLeague;
        this.teamLogo = teamLogo;
        this.current = current;
        this.games = games;
    }

    public Integer getTeamId() {
        return teamId;
    }

    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    /**
     * Returns the stored list itself, so callers that modify it change this program's games.
     */
    public List<SimpleGame> getGames() {
        return games;
    }

    public void setGames(List<SimpleGame> games) {
        this.games = games;
    }

    public String getTeamSid() {
        return teamSid;
    }

    public void setTeamSid(String teamSid) {
        this.teamSid = teamSid;
    }

    public String getTeamLogo() {
        return teamLogo;
    }

    public void setTeamLogo(String teamLogo) {
        this.teamLogo = teamLogo;
    }

    public String getTeamLeague() {
        return teamLeague;
    }

    public void setTeamLeague(String teamLeague) {
        this.teamLeague = teamLeague;
    }
}
