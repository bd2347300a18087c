/*
 * Carries one highlight or replay video record: ids, sport and league, long and short play lengths
 * as strings, display and back-end names, the mobile play URL and its type, a thumbnail, a view
 * count, the modification time and its description, and title styling. It is Serializable, so it
 * can be stored or passed whole. Every field is boxed or a String, so any value, including the
 * bold flag, may be null.
 */
package com.veldaro.sports.models;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and any field
 * change makes earlier serialized forms unreadable.
 */
public class GameVideo implements Serializable {

    /**
     * Public string keys named for the two title styling values held below.
     */
    public static final String TAG_TITLE_COLOR = "title_color";
    public static final String TAG_IS_TITLE_BOLD = "is_bold";

    private Integer id;// 集锦回放id
    private String sid;// 集锦回放主键
    private Integer sport;// 体育类型id
    private Integer league;// 联赛id
    private String length;// 长视频播放时间
    private String blength;// 短视频播放时间
    private String name;// 集锦回放名称
    private String bname;// 后台显示名称
    private String mobileUrl;// 移动端播放地址
    private String mobileUrlType;// 移动端播放类型
    private String thumbUrl;// 图片地址
    private Integer pageView;// 点击次数
    private String modtime;// 修改时间
    private String titleColor;// 标题颜色
    private Boolean isTitleBold;// 标题是否加粗
    /**
     * modtimeDesc is public and has no accessor; only the constructor or a direct assignment sets
     * it.
     */
    public String modtimeDesc;

    /**
     * Takes every field at once. Here modtimeDesc comes between modtime and titleColor, unlike the
     * declaration order, so positional arguments must follow this parameter list.
     */
    public GameVideo(Integer id, String sid, Integer sport, Integer league,
                     String length, String blength, String name, String bname, String mobileUrl,
                     String mobileUrlType, String thumbUrl, Integer pageView,
                     String modtime, String modtimeDesc, String titleColor, Boolean isTitleBold) {
        this.id = id;
        this.sid = sid;
        this.sport = sport;
        this.league = league;
        this.length = length;
        this.blength = blength;
        this.name = name;
        this.bname = bname;
        this.mobileUrl = mobileUrl;
        this.mobileUrlType = mobileUrlType;
        this.thumbUrl = thumbUrl;
        this.pageView = pageView;
        this.modtime = modtime;
        this.modtimeDesc = modtimeDesc;
        this.titleColor = titleColor;
        this.isTitleBold = isTitleBold;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }

    public String getMobileUrlType() {
        return mobileUrlType;
    }

    public void setMobileUrlType(String mobileUrlType) {
        this.mobileUrlType = mobileUrlType;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public Integer getPageView() {
        return pageView;
    }

    public void setPageView(Integer pageView) {
        this.pageView = pageView;
    }

    public Integer getSport() {
        return sport;
    }

    public void setSport(Integer sport) {
        this.sport = sport;
    }

    public Integer getLeague() {
        return league;
    }

    public void setLeague(Integer league) {
        this.league = league;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getModtime() {
        return modtime;
    }

    public void setModtime(String modtime) {
        this.modtime = modtime;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * Returns the boxed flag; a caller that unboxes it in a condition throws NullPointerException
     * when the flag was never set.
     */
    public Boolean getIsTitleBold() {
        return isTitleBold;
    }

    public void setIsTitleBold(Boolean isTitleBold) {
        this.isTitleBold = isTitleBold;
    }

    public String getBlength() {
        return blength;
    }

    public void setBlength(String blength) {
        this.blength = blength;
    }
}
