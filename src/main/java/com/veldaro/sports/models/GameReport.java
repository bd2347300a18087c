package com.veldaro.sports.models;

/**
 * A match report entry.
 */
public class GameReport {

    private String name;
    private String desc;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
