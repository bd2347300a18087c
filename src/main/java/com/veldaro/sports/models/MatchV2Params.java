/*
 * Holds a type, two user-agent strings kept apart for HTML and for video, a video string, a backup
 * string and a list of UrlEntity values, each behind a plain getter and setter with no checks or
 * copying.
 */
package com.veldaro.sports.models;

import java.util.List;

public class MatchV2Params {

    private String type;
    private String htmlUA;
    private String videoUA;
    private String video;
    /**
     * backup here is a plain String, not a Tv or BackupLink object as in GameTv and NewLink.
     */
    private String backup;
    private List<UrlEntity> urls;


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHtmlUA() {
        return htmlUA;
    }

    public void setHtmlUA(String htmlUA) {
        this.htmlUA = htmlUA;
    }

    public String getVideoUA() {
        return videoUA;
    }

    public void setVideoUA(String videoUA) {
        this.videoUA = videoUA;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public List<UrlEntity> getUrls() {
        return urls;
    }

    public void setUrls(List<UrlEntity> urls) {
        this.urls = urls;
    }

    public String getBackup() {
        return backup;
    }

    public void setBackup(String backup) {
        this.backup = backup;
    }
}
