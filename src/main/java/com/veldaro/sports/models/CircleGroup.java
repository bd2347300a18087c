/*
 * Pairs one GroupInfo with its list of CircleItem entries through plain getters and setters;
 * either stays null until set.
 */
package com.veldaro.sports.models;

import java.util.List;

public class CircleGroup {

    private GroupInfo info;
    private List<CircleItem> topiclist;


    public GroupInfo getInfo() {
        return info;
    }

    public void setInfo(GroupInfo info) {
        this.info = info;
    }

    public List<CircleItem> getTopiclist() {
        return topiclist;
    }

    public void setTopiclist(List<CircleItem> topiclist) {
        this.topiclist = topiclist;
    }
}
