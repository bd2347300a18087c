package com.veldaro.sports.models;

/**
 * A circle (topic group), read by Gson.
 */
public class GroupInfo {

    private String sid;
    private String name;
    private int totaltopic;
    private String logo;
    private String background;

    public String getSid() {
        return sid;
    }

    public String getName() {
        return name;
    }

    public int getTotaltopic() {
        return totaltopic;
    }

    public String getLogo() {
        return logo;
    }

    public String getBackground() {
        return background;
    }
}
