/*
 * Pairs a like description with a list of UserRating entries.
 */
package com.veldaro.sports.models;

import java.util.List;

public class UserRatingDetail {

    public String likeDesc;
    public List<UserRating> ratings;
}
