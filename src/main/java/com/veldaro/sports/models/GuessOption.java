/*
 * Holds one named option with its id, vote count, bet and percent.
 */
package com.veldaro.sports.models;

public class GuessOption {
    public String name;
    public Integer id;
    public Integer votes;
    public Integer bet;
    public Integer percent;
}
