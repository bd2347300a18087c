package com.veldaro.sports.dao;

/**
 * Entity mapped to table "GAME_CATEGORY": a league or team chosen as a category.
 */
public class GameCategory {

    private Long id;
    private String name;
    private String ename;
    private String path;
    private String imgId;

    public GameCategory() {
    }

    public GameCategory(Long id, String name, String ename, String path, String imgId) {
        this.id = id;
        this.name = name;
        this.ename = ename;
        this.path = path;
        this.imgId = imgId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }
}
