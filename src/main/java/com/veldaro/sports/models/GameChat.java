package com.veldaro.sports.models;

/**
 * A chat comment.
 */
public class GameChat {

    private Integer id;
    private String user;
    private String msg;
    private String floor;
    private String time;

    public GameChat(Integer id, String user, String msg, String floor, String time) {
        this.id = id;
        this.user = user;
        this.msg = msg;
        this.floor = floor;
        this.time = time;
    }

    public Integer getId() {
        return id;
    }

    public String getUser() {
        return user;
    }

    public String getMsg() {
        return msg;
    }

    public String getTime() {
        return time;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
