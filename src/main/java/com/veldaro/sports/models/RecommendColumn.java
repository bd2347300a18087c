/*
 * Holds one recommendation column: a thumbnail reference, a title, a description and an optional
 * ZbbTouchEvent. Its three constructors fill more of these fields in turn. Several accessors have
 * names other than their fields: getThumbUrl reads thumb, getDesc reads description and getThumbId
 * reads thumb_sid.
 */
package com.veldaro.sports.models;

public class RecommendColumn {
    private String thumb;
    private String thumb_sid;
    private String title;
    private String description;
    private ZbbTouchEvent touchEvent;

    public String getThumbUrl() {
        return thumb;
    }

    public void setThumbUrl(String thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return description;
    }

    public void setDesc(String desc) {
        this.description = desc;
    }

    /**
     * Leaves thumb_sid and touchEvent null, so getThumbId and getTouchEvent return null until
     * their setters run.
     */
    public RecommendColumn(String thumb, String title, String description) {
        this.thumb = thumb;
        this.title = title;
        this.description = description;
    }
    public RecommendColumn(String thumb, String title, String description, ZbbTouchEvent touchEvent) {
        this.thumb = thumb;
        this.title = title;
        this.description = description;
        this.touchEvent = touchEvent;
    }
    /**
     * Only constructor that sets thumb_sid; its thumbUrl and thumbId parameters land in thumb and
     * thumb_sid.
     */
    public RecommendColumn(String thumbUrl, String thumbId, String title, String description, ZbbTouchEvent touchEvent) {
        this.thumb = thumbUrl;
        this.thumb_sid = thumbId;
        this.title = title;
        this.description = description;
        this.touchEvent = touchEvent;
    }

    public ZbbTouchEvent getTouchEvent() {
        return touchEvent;
    }

    public void setTouchEvent(ZbbTouchEvent touchEvent) {
        this.touchEvent = touchEvent;
    }

    public String getThumbId() {
        return thumb_sid;
    }

    public void setThumbId(String thumb_sid) {
        this.thumb_sid = thumb_sid;
    }
}
