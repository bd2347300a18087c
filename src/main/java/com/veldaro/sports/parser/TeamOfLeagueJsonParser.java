/*
 * Fetches a JSON object whose teamsOfLeague array lists leagues, and builds one TeamOfLeague per
 * league holding its Team objects. Each team is given its league's id, name and sport, read once
 * at league level, alongside the team's own fields. Results are appended to mTeamOfLeague, which
 * is created once per instance, so repeated parse calls accumulate leagues.
 */
package com.veldaro.sports.parser;

import android.content.Context;

import com.veldaro.sports.models.Team;
import com.veldaro.sports.models.TeamOfLeague;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamOfLeagueJsonParser {
	private static final String TAG="TeamOfLeagueJsonParser";
	private static final String TAG_TEAMS_OF_LEAGUE = "teamsOfLeague";
	private static final String TAG_TEAM = "team";
	private static final String TAG_SID = "sid";
	private static final String TAG_LEAGUE_ID = "league_id";
	private static final String TAG_LEAGUE_NAME = "league_name";
	private static final String TAG_LEAGUE_ENAME = "league_ename";
	private static final String TAG_NAME = "name";
	private static final String TAG_ENAME = "ename";
	private static final String TAG_LEAGUE_LOGO = "league_logo";
	private static final String TAG_ID = "id";
	private static final String TAG_PATH = "path";
	private static final String TAG_LOGO_SID = "logo_sid";
	private static final String TAG_SPORT = "sport";
	
	private List<TeamOfLeague> mTeamOfLeague;
	
	public TeamOfLeagueJsonParser(){
		mTeamOfLeague = new ArrayList<TeamOfLeague>();
	}
	
	public void parse(String url, Context context){
		Utils.printLog(TAG, url);

		JSONParser jParser = new JSONParser();

		try {
			JSONObject json = jParser.getJSONFromUrl(url, context);

			// A null response leaves the list as it was.
			if(json != null) {
				JSONArray teamsOfLeague = json.getJSONArray(TAG_TEAMS_OF_LEAGUE);
				
				for(int i = 0; i < teamsOfLeague.length(); i++) {
					JSONObject league = teamsOfLeague.getJSONObject(i);
					// league_id and sport go through getInt, which also accepts numeric strings;
					// any other value throws and ends the whole parse.
					Integer leagueId = league.getInt(TAG_LEAGUE_ID);
					String leagueName = league.getString(TAG_LEAGUE_NAME);
					String leagueEname = league.getString(TAG_LEAGUE_ENAME);
					String leagueLogo = league.getString(TAG_LEAGUE_LOGO);
					Integer sport = league.getInt(TAG_SPORT);
					
					// Every league must carry a team array, though it may be empty, which gives a
					// league with no teams.
					JSONArray teamJArrs = league.getJSONArray(TAG_TEAM);
					
					List<Team> teams = new ArrayList<Team>();
					for(int j = 0; j < teamJArrs.length(); j++){
						JSONObject teamJo = teamJArrs.getJSONObject(j);
						Integer teamId = teamJo.getInt(TAG_ID);
						String teamSid = teamJo.getString(TAG_SID);
						String teamName = teamJo.getString(TAG_NAME);
						String teamEname = teamJo.getString(TAG_ENAME);
						String teamPath = teamJo.getString(TAG_PATH);
						String teamLogoSid = teamJo.getString(TAG_LOGO_SID);
						
						// Team receives the league-level sport, leagueId and leagueName, plus an
						// empty string in its ninth position, after the team's own id, sid, path,
						// name and ename.
						teams.add(new Team(teamId, teamSid, teamPath, teamName, teamEname, sport, leagueId, leagueName, "", teamLogoSid));
					}
					
					// A league is appended only after all of its teams have parsed; a failure
					// mid-league drops that league and every league after it, while earlier ones
					// stay.
					mTeamOfLeague.add(new TeamOfLeague(leagueId, leagueName, leagueEname, leagueLogo, sport, teams));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the live list, including leagues from earlier calls.
	 */
	public List<TeamOfLeague> getmTeamOfLeague() {
		return mTeamOfLeague;
	}

}
