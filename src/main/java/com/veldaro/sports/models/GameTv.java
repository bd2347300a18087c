/*
 * Holds one live stream source for a match: a display name, platform type, playable and original
 * URLs, and a rank for ordering, plus an optional pattern, user agent, request header string and a
 * backup Tv line. It is Parcelable, but only name, rank, type, url and originUrl travel through
 * the parcel. Every other field comes back as 0 or null on the receiving side. The constructors
 * each fill a different subset of fields and leave the rest at their defaults.
 */
package com.veldaro.sports.models;

import android.os.Parcel;
import android.os.Parcelable;

//赛程页面直播视频实体类
public class GameTv implements Parcelable {

    /**
     * Rebuilds an instance by reading the five parcelled values in the exact order writeToParcel
     * wrote them: string, int, string, string, string. Reordering either side shifts every later
     * read.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public GameTv createFromParcel(Parcel source) {
            GameTv tv = new GameTv();
            tv.setName(source.readString());
            tv.setRank(source.readInt());
            tv.setType(source.readString());
            tv.setUrl(source.readString());
            tv.setOriginUrl(source.readString());
            return tv;
        }

        @Override
        public GameTv[] newArray(int size) {
            return new GameTv[size];
        }
    };

    /**
     * id and rank are primitives behind Integer accessors, so they read 0 when unset. A null
     * passed to setId, setRank or an Integer constructor parameter for them throws
     * NullPointerException on unboxing.
     */
    private int id;
    /**
     * programId stays boxed and may be null.
     */
    private Integer programId;// 比赛id
    private String name;// 名称
    private int rank;// 排序
    private String url;// 可直接使用的播放地址
    private String type;// 平台
    private String pattern;// 格式
    private String originUrl;// 原始链接
    private Tv backup;// 备用线路
    private String ua;// ua
    /**
     * No constructor fills reqHeader; only setReqHeader sets it.
     */
    private String reqHeader;

    public GameTv() {
    }

    public GameTv(Integer id, Integer programId, String name, Integer rank,
                  String type, String url, String originUrl) {
        this.id = id;
        this.programId = programId;
        this.name = name;
        this.rank = rank;
        this.type = type;
        this.url = url;
        this.originUrl = originUrl;
    }

    /**
     * Leaves id, programId and rank at their defaults, so rank reads 0.
     */
    public GameTv(String name, String type, String url, String originUrl) {
        this.name = name;
        this.type = type;
        this.url = url;
        this.originUrl = originUrl;
    }

    public GameTv(String name, String type, String url, String pattern,
                  String originUrl, Tv backup) {
        this.name = name;
        this.type = type;
        this.url = url;
        this.pattern = pattern;
        this.backup = backup;
        this.originUrl = originUrl;
    }

    public GameTv(String name, String type, String url, String ua, String pattern,
                  String originUrl, Tv backup) {
        this.name = name;
        this.type = type;
        this.url = url;
        this.ua = ua;
        this.pattern = pattern;
        this.originUrl = originUrl;
        this.backup = backup;
    }

    public GameTv(Integer id, Integer programId, String name, Integer rank,
                  String type, String url, String pattern, String originUrl, Tv backup) {
        this.id = id;
        this.programId = programId;
        this.name = name;
        this.rank = rank;
        this.type = type;
        this.url = url;
        this.pattern = pattern;
        this.originUrl = originUrl;
        this.backup = backup;
    }

    /**
     * This is the one constructor that takes both ids and ua; setUa just assigns the field.
     */
    public GameTv(Integer id, Integer programId, String name, Integer rank, String type,
                  String url, String ua, String pattern, String originUrl, Tv backup) {
        this.id = id;
        this.programId = programId;
        this.name = name;
        this.rank = rank;
        this.type = type;
        this.url = url;
        this.setUa(ua);
        this.pattern = pattern;
        this.originUrl = originUrl;
        this.backup = backup;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getProgramId() {
        return programId;
    }

    public void setProgramId(Integer programId) {
        this.programId = programId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public Tv getBackup() {
        return backup;
    }

    public void setBackup(Tv backup) {
        this.backup = backup;
    }

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getReqHeader() {
        return reqHeader;
    }

    public void setReqHeader(String reqHeader) {
        this.reqHeader = reqHeader;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes five fields in a fixed order that createFromParcel mirrors, so a new field must be
     * added at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(rank);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(originUrl);
    }
}
