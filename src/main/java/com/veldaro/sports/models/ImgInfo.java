package com.veldaro.sports.models;

/**
 * ImageInfo under the name the video and circle models use; a circle image also tells its type
 * ("gif" for an animation) and whether it is dynamic.
 */
public class ImgInfo extends ImageInfo {
    public String type;
    public int dynamic;

    public String getSid() {
        return sid;
    }

    public String getType() {
        return type;
    }
}
