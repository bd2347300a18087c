/*
 * Bundles a banner, a bar flag, vote guesses, score and win guesses, and guess history.
 */
package com.veldaro.sports.models;

import java.util.List;

public class MatchGuessDetail {
    public GuessBanner banner;
    public boolean bar;
    public List<GuessVote> voteList;
    public GuessWin scoreInfo;
    public GuessWin wonInfo;
    public List<GuessHistory> guessHists;

}
