/*
 * Pairs a link type string with its url; VideoDetailModel uses it for defaultPlayer.
 */
package com.veldaro.sports.models;

public class VideoLink {
    public String type;
    public String url;
}
