/*
 * Group and child positions plus an hOrg code, all as public ints.
 */
package com.veldaro.sports.models;

public class CustomExpandableTag {
    public int groupPos;
    public int childPos;

    //用于记录点击录像的位置。1,2表示上半场，3,4表示下半场。对应于item,good等。
    public int hOrg;
}
