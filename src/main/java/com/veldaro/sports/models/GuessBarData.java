/*
 * Holds one named bar entry with vote, bet, percent and two score values.
 */
package com.veldaro.sports.models;

public class GuessBarData {
    public String name;
    public Integer vote;
    public Integer bet;
    public Integer percent;
    public Integer hscore;
    public Integer gscore;
}
