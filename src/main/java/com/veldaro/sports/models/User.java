/*
 * Flat holder for a user profile: counts, contact fields, follow state, a creation Date and a list
 * of BlackList entries from the dao package.
 */
package com.veldaro.sports.models;

import com.veldaro.sports.dao.BlackList;

import java.util.Date;
import java.util.List;

public class User {

    /**
     * Computed once from the class, so it holds "User" and follows any rename of the class.
     */
    public static final String TAG = User.class.getSimpleName();
    public int sex;
    public String id;
    public String profileImageUrl;
    public String screenName;
    public int rank;
    public boolean protect;
    public int won_vote;
    public int reward;
    public int friendsCount;
    public String url;
    public int privileges;
    public String province;
    public int statusesCount;
    public String description;
    public boolean isFocus;
    public String location;
    public int followersCount;
    public String qq;
    public String gender;
    public String weibo;
    public String ownerId;
    public Date createdAt;
    public String city;
    public String birthday;
    public boolean following;
    public int favouritesCount;
    public List<BlackList> blackUsers;
}
