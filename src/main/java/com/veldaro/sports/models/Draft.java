/*
 * Draft record with public fields; the full constructor stores filePath as the very list passed
 * in, so later changes to that list show in the draft.
 */
package com.veldaro.sports.models;

import java.util.List;

/**
 * 保存草稿需要的字段（分类、SID、正文内容、图片路径）
 *
 */

public class Draft {
    public String type;
    public String sid;
    public String content;
    public List<String> filePath;
    public String replyTo;

    public Draft(String type, String sid, String content, List<String> filePath, String replyTo) {
        this.type = type;
        this.sid = sid;
        this.content = content;
        this.filePath = filePath;
        this.replyTo = replyTo;
    }

    /**
     * Leaves all fields null for callers that set them one by one.
     */
    public Draft() {
    }
}
