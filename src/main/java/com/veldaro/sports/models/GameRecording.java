package com.veldaro.sports.models;

/**
 * A match of the recordings list. type: 1 recording, 2 highlights, 3 both.
 */
public class GameRecording {

    private Integer id;
    private String sid;
    private String time;
    private String ymd;
    private String name;
    private String detailtime;
    private String recordingCover;
    private String leagueName;
    private int type;

    public GameRecording(Integer id, String sid, String time, String ymd, String name,
            String detailtime, String recordingCover, String leagueName, int type) {
        this.id = id;
        this.sid = sid;
        this.time = time;
        this.ymd = ymd;
        this.name = name;
        this.detailtime = detailtime;
        this.recordingCover = recordingCover;
        this.leagueName = leagueName;
        this.type = type;
    }

    public Integer getId() {
        return id;
    }

    public String getSid() {
        return sid;
    }

    public String getYmd() {
        return ymd;
    }

    public String getName() {
        return name;
    }

    public String getDetailtime() {
        return detailtime;
    }

    public Integer getType() {
        return type;
    }
}
