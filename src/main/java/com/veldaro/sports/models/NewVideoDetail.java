/*
 * Extends NewVideo with detail fields and takes link from the key defaultMobileUrlV4. Because
 * NewVideo is not Serializable, Java serialization skips the inherited fields and leaves them at
 * their defaults.
 */
package com.veldaro.sports.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NewVideoDetail extends NewVideo implements Serializable {
    public Integer dig;
    public Integer bury;
    public Integer type;
    public List<String> tags;
    public Integer rate;
    public Integer commCount;
    public String description;
    @SerializedName("defaultMobileUrlV4")
    public VideoLink link;
    public String originalUrl;
    public List<NewVideo> recommendVideos;
    public boolean isFavorite;

    public AdvancedComment posts;

    public class ResponseData{
        public NewVideoDetail video;
    }
}
