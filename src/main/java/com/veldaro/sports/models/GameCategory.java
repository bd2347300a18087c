package com.veldaro.sports.models;

import java.util.List;

/**
 * A sport category of the navigation, with its sub-categories.
 */
public class GameCategory {

    private String category;
    private String path;
    private String ename;
    private String imgId;
    private List<GameCategory> children;

    public GameCategory(String category, String path, String ename, String imgId,
            List<GameCategory> children) {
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

    public String getImgId() {
        return imgId;
    }

    public List<GameCategory> getChildren() {
        return children;
    }
}
