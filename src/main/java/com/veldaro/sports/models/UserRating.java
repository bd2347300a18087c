/*
 * One user's rating: id, name, avatar, float rating, post text, and like state and count.
 */
package com.veldaro.sports.models;

public class UserRating {
    public Integer id;
    public String username;
    public String userAvatar;
    public float rating;
    public String post;
    public boolean isDig;
    public int likeNum;
}
