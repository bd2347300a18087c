package com.veldaro.sports.models;

import com.google.gson.annotations.SerializedName;
import com.veldaro.sports.utils.Config;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailModel {

    public BaseInfo info;
    public boolean isFavorite;
    @SerializedName("copyright")
    public CopyRight copyRight;
    public Comment comments;
    public ImgInfo coverInfo;
    public boolean hasRecommend;
    public boolean isFoldRecording = false;
    public boolean hasResol;
    /**
     * Starts as an empty list, as recommendVideos does, so reading either before it is reassigned
     * gives an empty list instead of null.
     */
    public List<DownloadLink> downloadLink = new ArrayList<>();
    public List<RelativeVideo> highlights;
    public String name;
    public List<String> functions;
    public String sid;
    @SerializedName("moreVideos")
    public List<RecommendVideo> recommendVideos = new ArrayList<>();
    public VideoLink defaultPlayer;
    public List<Recording> recording;
    public boolean isDig;
    public boolean isBury;

    /**
     * Builds the path from coverInfo's sid, width and height; for sid abc, width 640 and height
     * 360 it yields IMG_URL + "/img/show/sid/abc/w/640/h/360/t/0/show.jpg".
     */
    public String getMobileImgUrl(){
        return coverInfo != null? Config.IMG_URL + "/img/show/sid/" +
                coverInfo.sid + "/w/" +
                coverInfo.width + "/h/" +
                coverInfo.height + "/t/0/show.jpg":"";
    }

    public static class Recording {
        public String name;
        public List<RelativeVideo> videos;
    }

    public static class CopyRight {
        public String site;
        public String link;
    }

    public static class Comment{
        public String sid;
        public List<GameRichPost> hot;
        public List<GameRichPost> list;
        public int total;
    }

    public static class BaseInfo {
        //赞
        public int dig;
        //踩
        public int bury;
        public String description;
        public ShareInfo shareInfo;
        public String commentSid;
        public int commentNum;
        public boolean show;
        public String modtime;

    }

    public static class ShareInfo {
        public String link;
        public String name;
        public String description;
        public String img;

        /**
         * Unlike the other helpers, fixes the size at 640 by 480 and uses img itself as the sid.
         */
        public String getImgUrl(){
            return img != null? Config.IMG_URL + "/img/show/sid/" + img + "/w/640/h/480/t/0/show.jpg":"";
        }
    }

    public static class RelativeVideo {
        public String name;
        public NewTarget target;
        public boolean current;
    }

    public static class RecommendVideo {
        public String sid ;
        public String name;
        public String from ;
        public String length;
        public ImgInfo imgInfo;
        public NewTarget target;

        public String getThumbImgUrl(){
            return imgInfo != null? Config.IMG_URL + "/img/show/sid/" +
                    imgInfo.sid + "/w/" +
                    imgInfo.width + "/h/" +
                    imgInfo.height + "/t/0/show.jpg":"";
        }
    }
}
