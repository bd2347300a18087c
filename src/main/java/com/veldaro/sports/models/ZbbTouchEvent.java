/*
 * Holds a touch event's type and data url, plus an optional TouchEventDetail whose id and sid are
 * read and written through getDetailId, getDetailSid and their setters.
 */
package com.veldaro.sports.models;

public class ZbbTouchEvent {
    private String type;
    private String dataUrl;
    private TouchEventDetail detail;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    /**
     * Leaves detail null, so all four detail accessors throw NullPointerException on an event
     * built this way.
     */
    public ZbbTouchEvent(String type, String dataUrl) {
        this.type = type;
        this.dataUrl = dataUrl;
    }

    public String getDetailSid() {
        return detail.sid;
    }

    public void setDetailSid(String sid) {
        this.detail.sid = sid;
    }

    public String getDetailId() {
        return detail.id;
    }

    public void setDetailId(String id) {
        this.detail.id = id;
    }

    /**
     * Only constructor that creates detail, so only events built here can use the detail
     * accessors.
     */
    public ZbbTouchEvent(String type, String dataUrl, String id, String sid) {
        this.type = type;
        this.dataUrl = dataUrl;
        detail = new TouchEventDetail();
        detail.id = id;
        detail.sid = sid;
    }
}
