/*
 * Holds digest, title, flag, link and thumb strings for one entry.
 */
package com.veldaro.sports.models;

// 资讯详情页广告
public class NewsAdvertise {
    public String digest;
    public String title;
    public String flag;
    public String link;
    public String thumb;
}
