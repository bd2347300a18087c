package com.veldaro.sports.models;

import java.util.List;

/**
 * A topic as the detail request returns it: the topic with the names of its likers and its circle.
 */
public class CircleDetail extends CircleItem {

    private List<String> likeList;
    public GroupInfo circleInfo;

    public List<String> getLikeList() {
        return likeList;
    }
}
