/*
 * One media item; extension starts as jpg until assigned, and data may hold a VoteEntity.
 */
package com.veldaro.sports.models;

public class MediaContent {
    public String id;
    public Integer index;

    public String sid;
    public String type;
    public String title;
    public String extension = "jpg";
    public String thumbSid;

    public VoteEntity data;
}
