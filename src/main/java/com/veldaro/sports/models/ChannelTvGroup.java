package com.veldaro.sports.models;

import java.util.List;

/**
 * A group of TV channels.
 */
public class ChannelTvGroup {

    private List<GameChannel> channels;
    private Integer type;
    private String typeDesc;

    public ChannelTvGroup(List<GameChannel> channels, Integer type, String typeDesc) {
        this.channels = channels;
        this.type = type;
        this.typeDesc = typeDesc;
    }

    public List<GameChannel> getChannels() {
        return channels;
    }

    public String getTypeDesc() {
        return typeDesc;
    }
}
