/*
 * Holds an article with its metadata, its content and a ContentData list searchable by type and
 * id.
 */
package com.veldaro.sports.models;

import java.util.List;

public class NewsDetail {
    public String id;
    public String title;
    public String add_time;
    public String cover_img;
    public String source;
    public String pubtime;
    public String tags;
    public String content;
    public List<ContentData> contentJson;
    public String metaContent;
    public String author;
    /**
     * Returns the first entry in list order that matches both id and type, or null if none does.
     * With entries (image,1) and (video,2), asking for (video,2) returns the second entry and
     * (image,2) returns null. contentJson must be non-null, and so must each scanned entry's id,
     * and its type whenever the id matches.
     */
    public ContentData findContentDataByTypeAndId(String resType,String resId){
        ContentData value = null;
        for (int i=0;i<contentJson.size();i++){
            if(contentJson.get(i).id.equals(resId) && contentJson.get(i).type.equals(resType)){
                value = contentJson.get(i);
                break;
            }
        }
        return value;
    }
}
