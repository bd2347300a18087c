/*
 * Extends GameVideo with the detail fields of one video: type, tags, rate, dig and bury counts,
 * comment count, description, origin url, ua, mobileUrlPattern, download links, a BackupLink,
 * related and series GameVideo lists, and resolutions. Both constructors pass the sixteen shared
 * values straight to the GameVideo constructor, and only the longer one also fills the fields
 * declared here. Every field added here has a plain getter and setter that store and return
 * references as given, without copying or checking them.
 */
package com.veldaro.sports.models;

import java.util.List;

public class VideoDetail extends GameVideo {

    /**
     * Boxed Integer, so this field and the other Integer counts here read as null, not zero, when
     * the short constructor was used.
     */
    private Integer type;
    private List<String> tags;
    private Integer rate;
    private Integer dig;
    private Integer bury;
    private Integer commCount;
    private String description;
    private String originUrl;
    private String ua;
    private String mobileUrlPattern;
    private List<DownloadLink> downloadLinks;
    private BackupLink backup;
    //videos relative
    private List<GameVideo> relatiedVideos;
    //videos in the series videos
    private List<GameVideo> seriesVideos;
    private List<VideoResolution> resolutions;

    /**
     * Leaves every field declared in this class null and sets only the inherited values, so tags,
     * links and resolutions need their setters before they can be read as non-null.
     */
    public VideoDetail(Integer id, String sid, Integer sport, Integer league, String period, String topic, String name, String bname, String source, String from, String img, Integer pagev, String updatetime, String updatetimeDescription, String color, Boolean toplight) {
        super(id, sid, sport, league, period, topic, name, bname, source, from, img, pagev, updatetime, updatetimeDescription, color, toplight);
    }

    /**
     * Takes the sixteen inherited values in the same order as the short constructor, then the
     * fifteen fields of this class in declaration order. Lists such as tags and downloadLinks are
     * stored as the caller's own instances.
     */
    public VideoDetail(Integer id, String sid, Integer sport, Integer league, String period, String topic, String name, String bname, String source, String from, String img, Integer pagev, String updatetime, String updatetimeDescription, String color, Boolean toplight, Integer type, List<String> tags, Integer rate, Integer dig, Integer bury, Integer commCount, String description, String originUrl, String ua, String mobileUrlPattern, List<DownloadLink> downloadLinks, BackupLink backup, List<GameVideo> relatiedVideos, List<GameVideo> seriesVideos, List<VideoResolution> resolutions) {
        super(id, sid, sport, league, period, topic, name, bname, source, from, img, pagev, updatetime, updatetimeDescription, color, toplight);
        this.type = type;
        this.tags = tags;
        this.rate = rate;
        this.dig = dig;
        this.bury = bury;
        this.commCount = commCount;
        this.description = description;
        this.originUrl = originUrl;
        this.ua = ua;
        this.mobileUrlPattern = mobileUrlPattern;
        this.downloadLinks = downloadLinks;
        this.backup = backup;
        this.relatiedVideos = relatiedVideos;
        this.seriesVideos = seriesVideos;
        this.resolutions = resolutions;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Returns the stored list, not a copy, so changes the caller makes affect this detail.
     */
    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public Integer getRate() {
        return rate;
    }

    public void setRate(Integer rate) {
        this.rate = rate;
    }

    public Integer getDig() {
        return dig;
    }

    public void setDig(Integer dig) {
        this.dig = dig;
    }

    public Integer getBury() {
        return bury;
    }

    public void setBury(Integer bury) {
        this.bury = bury;
    }

    /**
     * Holds whatever list the last constructor or setter call supplied; it is null when the short
     * constructor was used.
     */
    public List<GameVideo> getRelatiedVideos() {
        return relatiedVideos;
    }

    public void setRelatiedVideos(List<GameVideo> relatiedVideos) {
        this.relatiedVideos = relatiedVideos;
    }

    public List<GameVideo> getSeriesVideos() {
        return seriesVideos;
    }

    public void setSeriesVideos(List<GameVideo> seriesVideos) {
        this.seriesVideos = seriesVideos;
    }

    public List<VideoResolution> getResolutions() {
        return resolutions;
    }

    public void setResolutions(List<VideoResolution> resolutions) {
        this.resolutions = resolutions;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public String getMobileUrlPattern() {
        return mobileUrlPattern;
    }

    public void setMobileUrlPattern(String mobileUrlPattern) {
        this.mobileUrlPattern = mobileUrlPattern;
    }

    public BackupLink getBackup() {
        return backup;
    }

    public void setBackup(BackupLink backup) {
        this.backup = backup;
    }

    /**
     * Returned exactly as set; with the short constructor it stays null rather than empty.
     */
    public List<DownloadLink> getDownloadLinks() {
        return downloadLinks;
    }

    public void setDownloadLinks(List<DownloadLink> downloadLinks) {
        this.downloadLinks = downloadLinks;
    }

    public Integer getCommCount() {
        return commCount;
    }

    public void setCommCount(Integer commCount) {
        this.commCount = commCount;
    }
}
