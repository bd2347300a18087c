package com.veldaro.sports.models;

/**
 * Where a recommended item leads: its source (video, photo, program, ...) and sid; a program
 * target may also carry the program id.
 */
public class Target {

    private String source;
    private String sid;
    private int id;

    public Target(String source, String sid) {
        this.source = source;
        this.sid = sid;
    }

    public Target(String source, String sid, int id) {
        this.source = source;
        this.sid = sid;
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public String getSid() {
        return sid;
    }

    public int getId() {
        return id;
    }
}
