/*
 * Holds one vote guess: totals, a status code, times, the option list, the answer, and myAnswer
 * and myBet.
 */
package com.veldaro.sports.models;

import java.util.List;

public class GuessVote {
    /**
     * The status codes are 1, 2, 3, 4 and 11, declared as boxed Integer, so compare them to status
     * with equals.
     */
    public static final Integer STATUS_UNSTART = 1;
    public static final Integer STATUS_RUNNING = 2;
    public static final Integer STATUS_VOTED = 11;
    public static final Integer STATUS_FINISH = 3;
    public static final Integer STATUS_BONUS = 4;

    public String sid;
    public Integer totalVote;
    public String name;
    public Integer totalBet;
    public Integer status; // STATUS_UNSTART STATUS_RUNNING STATUS_FINISH
    public String statusDesc;
    public Integer expireTime;
    public List<GuessOption> options;
    public String description;
    public Integer answer;//answer返回或者正确答案id或者为null
    public Integer pubtime;
    public Integer myAnswer;
    public Integer myBet;
    public Integer maxvote;
}
