package com.veldaro.sports.models;

/**
 * A sport of the sport_info table; isParent marks a main category.
 */
public class GameSport {

    private String name;
    private String path;
    private Integer index;
    private boolean isParent;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Integer getIndex() {
        return index;
    }

    public boolean getIsParent() {
        return isParent;
    }
}
