/*
 * Serializable rating entry with ids, display text, a rating count and a sum; rating_sum may be
 * null, while my_rating and is_rating default to 0 and false.
 */
package com.veldaro.sports.models;

import java.io.Serializable;

public class MatchRatingPlayer implements Serializable {
    public Integer id;
    public String type;
    public Integer pid;
    public String name;
    public String desc;
    public String photo;//（球员类型为coach和manager时）教练头像、 经理头像
    public String subinfo;
    public Integer rating_id;
    public Integer rating_count;
    public Float rating_sum;
    public float my_rating;
    public boolean is_rating;
}
