/*
 * Public string fields describing one content item, with no behavior.
 */
package com.veldaro.sports.models;

public class ContentData {
	public String thumbUrl;
	public String thumbSid;
    public String id;
    public String sid;
    public String type;
    public String title;
}
