/*
 * Holds one picture album: a numeric id, sid, name, bname, thumbnail, first image with its
 * description, modification time, v_count and a comment count. The two constructors differ only in
 * whether the thumbnail image id is set. Several accessors have names other than their fields:
 * getThumb reads thumbSrc, getFirstUrl reads firstImg, getFirstDesc reads firstImgDescription,
 * getVcount reads v_count and getThumbSid reads thumbImgId.
 */
package com.veldaro.sports.models;

public class SportAlbum {

    private Integer id;
    private String sid;
    private String name;
    private String bname;
    private String thumbSrc;
    private String thumbImgId;
    private String firstImg;
    private String firstImgDescription;
    private String modtime;
    /**
     * Integer rather than int, so v_count and commCount hold null when a caller passes null.
     */
    private Integer v_count;
    private Integer commCount;

    /**
     * Leaves thumbImgId null, so getThumbSid returns null for albums built here. The description
     * and comment count go through their setters, which only assign, so the result matches direct
     * assignment.
     */
    public SportAlbum(Integer id, String sid, String name, String bname, String thumb,
                      String firstUrl, String firstDesc, String modtime, Integer vcount, Integer commCount) {
        this.id = id;
        this.sid = sid;
        this.name = name;
        this.bname = bname;
        this.thumbSrc = thumb;
        this.firstImg = firstUrl;
        setFirstDesc(firstDesc);
        this.modtime = modtime;
        this.v_count = vcount;
        setCommCount(commCount);
    }

    /**
     * Takes the same first ten arguments in the same order, plus thumbSid, which is stored in
     * thumbImgId.
     */
    public SportAlbum(Integer id, String sid, String name, String bname, String thumb, String firstUrl, String firstImgDescription, String modtime, Integer v_count, Integer commCount, String thumbSid) {
        this.id = id;
        this.sid = sid;
        this.name = name;
        this.bname = bname;
        this.thumbSrc = thumb;
        this.firstImg = firstUrl;
        this.firstImgDescription = firstImgDescription;
        this.modtime = modtime;
        this.v_count = v_count;
        this.commCount = commCount;
        this.thumbImgId = thumbSid;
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

    public String getThumb() {
        return thumbSrc;
    }

    public void setThumb(String thumb) {
        this.thumbSrc = thumb;
    }

    public String getModtime() {
        return modtime;
    }

    public void setModtime(String modtime) {
        this.modtime = modtime;
    }

    public Integer getVcount() {
        return v_count;
    }

    public void setVcount(Integer vcount) {
        this.v_count = vcount;
    }

    public String getFirstUrl() {
        return firstImg;
    }

    public void setFirstUrl(String firstUrl) {
        this.firstImg = firstUrl;
    }

    public String getFirstDesc() {
        return firstImgDescription;
    }

    public void setFirstDesc(String firstDesc) {
        this.firstImgDescription = firstDesc;
    }

    public Integer getCommCount() {
        return commCount;
    }

    public void setCommCount(Integer commCount) {
        this.commCount = commCount;
    }

    /**
     * Returns the value stored as thumbImgId, which only the eleven-argument constructor or
     * setThumbSid sets.
     */
    public String getThumbSid() {
        return thumbImgId;
    }

    public void setThumbSid(String thumbId) {
        this.thumbImgId = thumbId;
    }
}
