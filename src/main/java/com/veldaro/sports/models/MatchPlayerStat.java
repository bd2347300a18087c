/*
 * Bundles one SoccerPlayer with match and season stat groups and user ratings.
 */
package com.veldaro.sports.models;

import java.util.List;

public class MatchPlayerStat {
    public SoccerPlayer player;
    public List<StatGroup> matchStat;
    public List<SeasonGroup> seasonStat;
    public List<UserRating> ratings;
}
