/*
 * Holds one article: metadata, raw content and its MediaContent list, ads, hot comments, column
 * info and the comment count, plus the cover_hide and isGdtAd flags.
 */
package com.veldaro.sports.models;

import java.util.List;

public class NativeNewsDetail {
    public String id;
    public String author;
    public String title;
    public String imgsid;
    public String pubtime;
    public String content;
    public List<MediaContent> contentJson;
    public List<NewsAdvertise> ads;
    public List<HotComment> hotComments;
    public String source;
    public ColumnInfo columnInfo;
    public Integer commCount;
    public Integer cover_hide;
    public boolean isGdtAd;
    public String metaContent;
}
