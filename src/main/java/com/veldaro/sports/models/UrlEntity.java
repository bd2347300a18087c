package com.veldaro.sports.models;

import java.util.List;
import java.util.Map;

/**
 * A page to fetch and match, read by Gson from a push message.
 */
public class UrlEntity {

    private String url;
    private List<String> pattern;
    private Map<String, String> post;
    private boolean useCookie;

    public String getUrl() {
        return url;
    }

    public List<String> getPattern() {
        return pattern;
    }

    public Map<String, String> getPost() {
        return post;
    }

    public boolean isUseCookie() {
        return useCookie;
    }
}
