package com.veldaro.sports.models;

import java.util.List;

/**
 * A topic of a circle, read by Gson from the topic lists. pubtimeSrc and lastreply are the paging
 * cursors of the two list orders.
 */
public class CircleItem {

    private String sid;
    public String title;
    private String content;
    private String username;
    private String avatar;
    public int userid;
    private String pubtime;
    public String pubtimeSrc;
    private String lastreply;
    private int likenum;
    private int commnum;
    private List<ImgInfo> imgList;
    private String from;
    public boolean isOwner;
    public boolean isRecommend;
    public MicroVideo microVideo;
    public String next;

    public String getSid() {
        return sid;
    }

    public String getContent() {
        return content;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPubtime() {
        return pubtime;
    }

    public String getLastreply() {
        return lastreply;
    }

    public int getLikenum() {
        return likenum;
    }

    public int getCommnum() {
        return commnum;
    }

    public List<ImgInfo> getImgList() {
        return imgList;
    }

    public String getFrom() {
        return from;
    }

    public void setLikenum(int likenum) {
        this.likenum = likenum;
    }
}
