/*
 * Holds one comment's text, author, time and avatar, with every count kept as a string; quotes
 * nests further HotComment objects to any depth.
 */
package com.veldaro.sports.models;

import java.util.List;

public class HotComment {
    public String id;
    public String content;
    public String name;
    public String time;
    public String lou;
    public String item;
    public String bad;
    public String good;
    public String sid;
    public String avatar_url;
    public String avatar_sid;
    public String user;
    public String itemSid;
    public List<HotComment> quotes;
}
