/*
 * Post bean that can nest quoted posts of the same type through quotes, with userId read from the
 * JSON key "user" by Gson's SerializedName. The other fields map to JSON keys under their own
 * names, so renaming avatar_url or name changes what Gson reads, while the getters expose these
 * fields as avatar and userName. Three constructors build full posts, posts with res values, and
 * name-plus-content posts. Only the constructors reset the res strings to empty; instances Gson
 * creates without a no-argument constructor skip the field initialisers.
 */
package com.veldaro.sports.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 赛事富论坛 赛事富论坛评论
 *
 */
public class GameRichPost {
	private Integer id;
	private String avatar_url;
	private String name;
	private String content;
	private String time;
	private Integer good;
	private Integer bad;
	private String sid;	//只用于点赞时生成sid（获取sid等评论数据后硬加）
	@SerializedName("user")
	public String userId;
	public String label;
	public String labelColor;
	/**
	 * Nested posts of the same type; null unless supplied, so iterating it needs a null check.
	 */
	private List<GameRichPost> quotes;
	private String itemSid = ""; //用于创建我们自己的SID。
	public String lou;//楼层
	/**
	 * Public flag that starts false; no constructor takes it.
	 */
	public boolean isHot = false;
	
	
	/**
	 * Starts false here and in all three constructors; only setLight changes it.
	 */
	private boolean isLight = false;
	private String resName="";
	private String resSid="";
	private String resTime="";
	private String resType="";
	
	
	/**
	 * Copies the parameters field by field and gives the four res fields empty strings, so their
	 * getters do not return null unless a setter later stores null.
	 */
	public GameRichPost(Integer id, String avatar, String userName, String content, 
			String time, Integer good, Integer bad,String itemSid, List<GameRichPost> quotes) {
		this.id = id;
		this.avatar_url = avatar;
		this.name = userName;
		this.content = content;
		this.time = time;
		this.good = good;
		this.bad = bad;
		this.itemSid = itemSid;
		this.quotes = quotes;
		isLight = false;
		resName="";
		resSid="";
		resTime="";
		resType="";
		
	}
	/**
	 * Same as the first constructor, except the res values are stored as given, so they may be
	 * null here.
	 */
	public GameRichPost(Integer id, String avatar, String name, String content,
			String time, Integer good, Integer bad,String itemSid, List<GameRichPost> quotes,
			String resName, String resSid, String resTime, String resType) {
		this.id = id;
		this.avatar_url = avatar;
		this.name = name;
		this.content = content;
		this.time = time;
		this.good = good;
		this.bad = bad;
		this.itemSid = itemSid;
		this.quotes = quotes;
		isLight = false;
		this.resName = resName;
		this.resSid = resSid;
		this.resTime = resTime;
		this.resType = resType;
	}
	/**
	 * Leaves id, avatar_url, time, good, bad, sid, userId and quotes null; itemSid keeps its
	 * empty-string initialiser.
	 */
	public GameRichPost(String userName, String content){
		this.name = userName;
		this.content = content;
		isLight = false;
		resName="";
		resSid="";
		resTime="";
		resType="";
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getUserName() {
		return name;
	}
	public void setUserName(String userName) {
		this.name = userName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public Integer getGood() {
		return good;
	}
	public void setGood(Integer good) {
		this.good = good;
	}
	public Integer getBad() {
		return bad;
	}
	public void setBad(Integer bad) {
		this.bad = bad;
	}
	public String getAvatar() {
		return avatar_url;
	}
	public void setAvatar(String avatar) {
		this.avatar_url = avatar;
	}	
	
	public boolean isLight() {
		return isLight;
	}
	public void setLight(boolean isLight) {
		this.isLight = isLight;
	}
	public String getResName() {
		return resName;
	}
	public void setResName(String resName) {
		this.resName = resName;
	}
	public String getResSid() {
		return resSid;
	}
	public void setResSid(String resSid) {
		this.resSid = resSid;
	}
	public String getResTime() {
		return resTime;
	}
	public void setResTime(String resTime) {
		this.resTime = resTime;
	}
	public String getResType() {
		return resType;
	}
	public void setResType(String resType) {
		this.resType = resType;
	}
	public String getItemSid() {
		return itemSid;
	}
	public void setItemSid(String itemSid) {
		this.itemSid = itemSid;
	}
	public List<GameRichPost> getQuotes() {
		return quotes;
	}
	public void setQuotes(List<GameRichPost> quotes) {
		this.quotes = quotes;
	}

}
