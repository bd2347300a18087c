package com.veldaro.sports.models;

/**
 * A download link of a video: NewDownloadLink under the name the parsers and adapters use. A
 * "link" entry has no pattern and cookie.
 */
public class DownloadLink extends NewDownloadLink {

    public DownloadLink(String name, String type, String url, String pattern, String cookie,
            String size, String extension) {
        super(name, type, url, pattern, cookie, size, extension);
    }

    public DownloadLink(String name, String type, String url, String size, String extension) {
        super(name, type, url, null, null, size, extension);
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getExtension() {
        return extension;
    }
}
