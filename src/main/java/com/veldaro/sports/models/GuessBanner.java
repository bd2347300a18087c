/*
 * Holds a named banner image with its width, height and a Target.
 */
package com.veldaro.sports.models;

public class GuessBanner {
    public String name;
    public String imgUrl;
    public Integer width;
    public Integer height;
    public Target target;
}
