/*
 * Describes one downloadable link, with every part kept as a string.
 */
package com.veldaro.sports.models;

public class NewDownloadLink {
    public String name;
    public String url;
    public String type;
    public String pattern;
    public String cookie;
    public String size;
    public String extension;

    /**
     * The parameters put type before url, unlike the field declarations, so positional arguments
     * must follow this list.
     */
    public NewDownloadLink(String name, String type, String url, String pattern,String cookie,String size,String extension) {
        this.name = name;
        this.type = type;
        this.url = url;
        this.pattern = pattern;
        this.cookie = cookie;
        this.size = size;
        this.extension = extension;
    }
}
