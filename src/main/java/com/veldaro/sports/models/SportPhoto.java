package com.veldaro.sports.models;

/**
 * A photo of an album.
 */
public class SportPhoto {

    private Integer id;
    private String description;
    private String url;
    private Integer width;
    private Integer height;
    private String originalUrl;

    public SportPhoto(Integer id, String description, String url, Integer width, Integer height,
            String originalUrl) {
        this.id = id;
        this.description = description;
        this.url = url;
        this.width = width;
        this.height = height;
        this.originalUrl = originalUrl;
    }

    public Integer getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }
}
