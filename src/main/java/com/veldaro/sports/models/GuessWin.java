/*
 * Holds one outcome guess: status, per-choice bar data, totals, result scores, the initial bonus,
 * myBet and myAnswer, and separate vote and bet counts for win, draw and loss.
 */
package com.veldaro.sports.models;

import java.util.List;

public class GuessWin {
    /**
     * These use the same numbers as the matching GuessVote constants: running 2, voted 11, finish
     * 3.
     */
    public static final Integer STATUS_RUNNING = 2;
    public static final Integer STATUS_VOTED = 11;
    public static final Integer STATUS_FINISH = 3;

    public String sid;
    public String name;
    public Integer status;// STATUS_RUNNING STATUS_FINISH
    public String statusDesc;
    public List<GuessBarData> barData;
    public String description;
    public Integer answer;
    public Integer pubtime;


    public Integer resultGscore;
    public Integer resultHscore;
    public Integer totalVote;
    public Integer initBonus;
    public Integer totalBet;
    public Integer myBet;
    public Integer myAnswer;
    public Integer winVote;
    public Integer drawVote;
    public Integer lossVote;
    public Integer win;
    public Integer loss;
    public Integer winBet;
    public Integer drawBet;
    public Integer lossBet;
}
