package com.veldaro.sports.models;

import java.util.List;

/**
 * One day of the match list with its matches.
 */
public class SimpleProgram {

    private String date;
    private String ymd;
    private Boolean current;
    private List<SimpleGame> games;

    public SimpleProgram(String date, String ymd, Boolean current, List<SimpleGame> games) {
        this.date = date;
        this.ymd = ymd;
        this.current = current;
        this.games = games;
    }

    public String getDate() {
        return date;
    }

    public List<SimpleGame> getGames() {
        return games;
    }
}
