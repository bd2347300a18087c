/*
 * Adds scores, result, bet, result text, gtype and timestamp to the fields inherited from
 * HotComment.
 */
package com.veldaro.sports.models;

public class GuessHistory extends HotComment{
    public Integer hScore;
    public Integer gScore;
    public Integer result;
    public Integer bet;
    public String resultDesc;

    public Integer gtype;
    public Integer timestamp;
}
