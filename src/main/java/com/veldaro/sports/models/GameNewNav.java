package com.veldaro.sports.models;

import java.util.HashMap;
import java.util.List;

/**
 * A navigation category with its children (name, path, ename, img_id).
 */
public class GameNewNav {

    private String category;
    private String path;
    private String ename;
    private String imgId;
    private List<HashMap<String, String>> children;

    public GameNewNav(String category, String path, String ename, String imgId,
            List<HashMap<String, String>> children) {
        this.category = category;
        this.path = path;
        this.ename = ename;
        this.imgId = imgId;
        this.children = children;
    }

    public String getCategory() {
        return category;
    }

    public String getPath() {
        return path;
    }

    public List<HashMap<String, String>> getChildren() {
        return children;
    }
}
