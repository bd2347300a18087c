/*
 * Wraps a list of LiveCast entries in the field live.
 */
package com.veldaro.sports.models;

import java.util.List;

public class LiveCastList {
    public List<LiveCast> live;

}
