/*
 * Wraps a match's player statistics as a list of StatGroup blocks.
 */
package com.veldaro.sports.models;

import java.util.List;

public class SoccerMatchPlayerStat {
    public List<StatGroup> groups;
}
