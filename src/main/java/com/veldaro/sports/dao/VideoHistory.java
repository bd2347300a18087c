package com.veldaro.sports.dao;

/**
 * Entity mapped to table "VIDEO_HISTORY": a watched or favourite video.
 */
public class VideoHistory {

    private Long id;
    private String sid;
    private int lastPos;
    private int duration;
    private int status;
    private String title;
    private String source;
    private String thumb;

    public VideoHistory() {
    }

    public VideoHistory(Long id, String sid, int lastPos, int duration, int status, String title, String source, String thumb) {
        this.id = id;
        this.sid = sid;
        this.lastPos = lastPos;
        this.duration = duration;
        this.status = status;
        this.title = title;
        this.source = source;
        this.thumb = thumb;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getLastPos() {
        return lastPos;
    }

    public void setLastPos(int lastPos) {
        this.lastPos = lastPos;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
