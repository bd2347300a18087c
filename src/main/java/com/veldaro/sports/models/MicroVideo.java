/*
 * Holds a thumbnail string and a sid for one video.
 */
package com.veldaro.sports.models;

public class MicroVideo {
    public String thumb;
    public String sid;
}
