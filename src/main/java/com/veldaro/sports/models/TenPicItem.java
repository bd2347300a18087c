/*
 * Describes one picture post: content, author, source, sport, update time, an ImageInfo image, an
 * AdvancedComment post list, and dig and bury counts with their flags.
 */
package com.veldaro.sports.models;

public class TenPicItem {
    public Integer id;
    public String sid;
    public String content;
    public String author;
    public Integer pos;
    public String sourceSid;
    public String source;
    public Integer sport;
    public String from;
    public String updatetime;
    public ImageInfo img;
    public AdvancedComment postListV3;
    public Integer dig;
    public Integer bury;
    public boolean isDig;
    public boolean isBury;
    public Integer postnum;
}
