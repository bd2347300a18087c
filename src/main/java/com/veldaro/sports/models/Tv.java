package com.veldaro.sports.models;

/**
 * A stream of a channel: its platform type and link (a GameTv's backup line).
 */
public class Tv {

    private String name;
    private String type;
    private String link;

    public Tv(String name, String type, String link) {
        this.name = name;
        this.type = type;
        this.link = link;
    }

    public String getType() {
        return type;
    }

    public String getLink() {
        return link;
    }
}
