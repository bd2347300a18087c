/*
 * Bean for one download: id, title, byte counts, date, status and reason codes, media type, local
 * URI, video sid and type, all as nullable wrapper types. The empty constructor leaves every field
 * null. The full constructor fills every field, setting localUri last through its setter.
 */
package com.veldaro.sports.models;

public class DownloadItem {
    private Long id;
    private String title;
    private Long totalBytes;
    /**
     * Both byte counts are Long objects, so a progress ratio needs null checks and a zero check on
     * totalBytes; for example, 512 of 2048 gives 0.25.
     */
    private Long curBytes;
    private Long date;
    private Integer status;
    private Integer reason;
    private String mediaType;
    private String localUri;
    private String videoSid;
    private Integer type;

    /**
     * Leaves every field null, so unboxing a getter result, such as getStatus() into an int,
     * throws NullPointerException.
     */
    public DownloadItem(){}

    /**
     * localUri goes through setLocalUri rather than a direct assignment, so any logic added to
     * that setter also runs here. Because the setter is called from a constructor, a subclass
     * override would run before the subclass's own fields are initialised.
     */
    public DownloadItem(Long id, String title, Long totalBytes, Long curBytes, Long date, Integer status, Integer reason, String mediaType, String localUri, String videoSid, Integer type) {
        this.id = id;
        this.title = title;
        this.totalBytes = totalBytes;
        this.curBytes = curBytes;
        this.date = date;
        this.status = status;
        this.reason = reason;
        this.mediaType = mediaType;
        this.videoSid = videoSid;
        this.type = type;
        setLocalUri(localUri);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(Long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public Long getCurBytes() {
        return curBytes;
    }

    public void setCurBytes(Long curBytes) {
        this.curBytes = curBytes;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getReason() {
        return reason;
    }

    public void setReason(Integer reason) {
        this.reason = reason;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getLocalUri() {
        return localUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }

    public String getVideoSid() {
        return videoSid;
    }

    public void setVideoSid(String videoSid) {
        this.videoSid = videoSid;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
