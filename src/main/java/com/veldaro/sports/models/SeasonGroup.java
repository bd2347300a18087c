/*
 * Pairs a season name with the StatGroup blocks that hold that season's statistics.
 */
package com.veldaro.sports.models;

import java.util.List;

public class SeasonGroup {
    public String seasonName;
    public List<StatGroup> seasonStat;
}
