/*
 * Serializable holder whose list starts as an empty ArrayList, so it is non-null until reassigned.
 */
package com.veldaro.sports.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//所有直播源实体类
public class NewGameTvList implements Serializable{
    public List<NewGameTv> list = new ArrayList<>();
}
