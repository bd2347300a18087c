/*
 * Holds a recording detail: a type, a RecordingInfo with name, text, sid, length and a NewTarget,
 * and a RecordingGroup of related videos.
 */
package com.veldaro.sports.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewRecordingDetail {
    public String type;
    public RecordingInfo info;
    public RecordingGroup group;

    public static class RecordingInfo {
        public String name;
        public String info;
        public String sid;
        public String length;
        public NewTarget target;
    }

    public static class RecordingGroup {
        /**
         * JSON key groupname fills groupName.
         */
        @SerializedName("groupname")
        public String groupName;
        public List<VideoDetailModel.RecommendVideo> videos;
    }
}
