package com.veldaro.sports.dao;

/**
 * Entity mapped to table "NEWS_INFO": a collected news article, keyed by the news sid.
 */
public class NewsInfo {

    private String id;
    private String title;
    private String imgsid;

    public NewsInfo() {
    }

    public NewsInfo(String id, String title, String imgsid) {
        this.id = id;
        this.title = title;
        this.imgsid = imgsid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgsid() {
        return imgsid;
    }

    public void setImgsid(String imgsid) {
        this.imgsid = imgsid;
    }
}
