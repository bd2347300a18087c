package com.veldaro.sports.models;

import java.util.List;

/**
 * A TV channel with its streams.
 */
public class GameChannel {

    private Integer id;
    private String name;
    private String path;
    private Integer rank;
    private String keyword;
    private String player;
    private String logoId;
    private List<GameTv> tvs;

    public GameChannel(Integer id, String name, String path, Integer rank, String keyword,
            String player, String logoId, List<GameTv> tvs) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.rank = rank;
        this.keyword = keyword;
        this.player = player;
        this.logoId = logoId;
        this.tvs = tvs;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getLogoId() {
        return logoId;
    }
}
