/*
 * Pairs a league's names and logo with the TeamFav entries for its teams.
 */
package com.veldaro.sports.models;

import com.veldaro.sports.dao.TeamFav;

import java.util.ArrayList;

public class LeagueTeamData {
    public String leagueName;
    public String leagueEname;
    public String leagueLogo;
    public ArrayList<TeamFav> teams;
}
