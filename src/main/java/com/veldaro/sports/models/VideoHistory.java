package com.veldaro.sports.models;

/**
 * A watched (status 1, 2) or favourite (status 3) video of the video_history table.
 */
public class VideoHistory {

    private String sid;
    private int lastPos;
    private int duration;
    private int status;
    private String title;
    private String source;
    private String thumbUrl;

    public VideoHistory(String sid, int lastPos, int duration, int status, String title,
            String source, String thumbUrl) {
        this.sid = sid;
        this.lastPos = lastPos;
        this.duration = duration;
        this.status = status;
        this.title = title;
        this.source = source;
        this.thumbUrl = thumbUrl;
    }

    public String getSid() {
        return sid;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
