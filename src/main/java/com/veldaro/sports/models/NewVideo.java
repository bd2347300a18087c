/*
 * One video list item. Gson fills sid from the key bjc and modtimeSrc from modtime_src, and the
 * int fields read 0 when their keys are absent. RequestData wraps a list of these.
 */
package com.veldaro.sports.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewVideo {
    public String name;
    @SerializedName("bjc")
    public String sid;
    public String defaultMobileLink;
    public String mobileImgUrl;
    public String length;
    public String blength;
    public String bname;
    public int league;
    public int sport;
    public String modtime;
    @SerializedName("modtime_src")
    public String modtimeSrc;
    public int hits;
    public int id;

    public class RequestData{
        public List<NewVideo> videos;
    }
}
