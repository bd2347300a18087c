package com.veldaro.sports.models;

/**
 * A resolution of a video and its url.
 */
public class VideoResolution {

    public String name;
    public String url;
    public Boolean isDefault;

    public VideoResolution(String name, String url, Boolean isDefault) {
        this.name = name;
        this.url = url;
        this.isDefault = isDefault;
    }
}
