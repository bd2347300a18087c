/*
 * Holds the id and sid that ZbbTouchEvent reads and writes through its detail accessors.
 */
package com.veldaro.sports.models;

public class TouchEventDetail {
    public String id;
    public String sid;
}
