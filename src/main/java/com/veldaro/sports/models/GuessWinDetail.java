/*
 * Outcome guess detail for a GsonGame, with bars, history and win, draw and loss odds; the
 * primitives read 0 when unset, and the result scores may be null.
 */
package com.veldaro.sports.models;

import java.util.List;

public class GuessWinDetail {
    public int status;
    public int totalVote;
    public int totalBet;
    public int initBonus;
    public GsonGame program;
    public List<GuessBarData> barData;
    public List<GuessHistory> guessHists;
    public int type;
    public int result;
    public Integer resultGscore;
    public Integer resultHscore;
    public float lossOdds;
    public float winOdds;
    public float drawOdds;
}
