/*
 * Wraps a list of MatchRatingPlayer entries in the field players.
 */
package com.veldaro.sports.models;

import java.util.List;

public class MatchRatingPlayerList {
    public List<MatchRatingPlayer> players;
}
