package com.veldaro.sports.models;

import java.util.List;

/**
 * A league with its teams as the league-select list parses them: LeagueTeamData's league, with
 * the teams as Team.
 */
public class TeamOfLeague extends LeagueTeamData {
    private Integer leagueId;
    private Integer sport;
    private List<Team> teamList;

    public TeamOfLeague(Integer leagueId, String leagueName, String leagueEname, String leagueLogo,
            Integer sport, List<Team> teamList) {
        this.leagueId = leagueId;
        this.leagueName = leagueName;
        this.leagueEname = leagueEname;
        this.leagueLogo = leagueLogo;
        this.sport = sport;
        this.teamList = teamList;
    }

    public List<Team> getTeams() {
        return teamList;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public String getLeagueEname() {
        return leagueEname;
    }

    public String getLeagueLogo() {
        return leagueLogo;
    }
}
