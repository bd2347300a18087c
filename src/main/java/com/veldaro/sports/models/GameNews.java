/*
 * News item bean with four constructors, each filling a different subset of fields, and a getter
 * and setter for every field. Fields that a constructor does not take stay null until a setter
 * fills them. recommends nests further GameNews items of the same type, each of which may carry
 * its own list.
 */
package com.veldaro.sports.models;

import java.util.List;

/**
 * 赛事新闻
 *
 */

public class GameNews {
	private String sid;
	private String title;
	private String content;
	private Integer hits;
	private String author;
	private Integer addtime;
	private String pubtime;
	private String modtime;// List接口时为string(与details接口不同)
	/**
	 * Integer kept beside the string modtime; only the two constructors that take modtime also set
	 * this field.
	 */
	private Integer modtimeSrc;
	private String source;
	private String originUrl;
	private String thumbId;
	private Integer commCount;
	//推荐
	private List<GameNews> recommends;
	
	// list接口使用
	public GameNews(String sid, String title, Integer hits, String author, Integer addtime,
			String pubtime, String originUrl,String thumbId) {
		// This form leaves content, modtime, modtimeSrc, source, commCount and recommends null.
		this.sid = sid;
		this.title = title;
		this.hits = hits;
		this.author = author;
		this.addtime = addtime;
		this.pubtime = pubtime;
		this.originUrl = originUrl;
		this.thumbId = thumbId;
	}
	// details接口使用
	public GameNews(String sid, String title, Integer hits, String author, Integer addtime,
			String pubtime, String modtime, Integer modtimeSrc,String source,String originUrl,
			String thumbId,Integer commCount) {
		// Sets every field except content and recommends, which stay null.
		this.sid = sid;
		this.title = title;
		this.hits = hits;
		this.author = author;
		this.addtime = addtime;
		this.pubtime = pubtime;
		this.modtime = modtime;
		this.modtimeSrc = modtimeSrc;
		this.source = source;
		this.originUrl = originUrl;
		this.thumbId = thumbId;
		this.commCount = commCount;
	}
	/**
	 * Minimal form with only sid and title; hits, addtime and commCount stay null, so unboxing
	 * them throws NullPointerException.
	 */
	public GameNews(String sid, String title){
		this.sid = sid;
		this.title = title;
	}
	//details 接口使用
	public GameNews(String sid, String title, String content, Integer hits, String author, Integer addtime,
			String pubtime, String modtime, Integer modtimeSrc,String source,Integer commCount,List<GameNews> recommends) {
		this.sid = sid;
		this.title = title;
		this.content = content;
		this.hits = hits;
		this.author = author;
		this.addtime = addtime;
		this.pubtime = pubtime;
		this.modtime = modtime;
		this.modtimeSrc = modtimeSrc;
		this.source = source;
		this.commCount = commCount;
		this.recommends = recommends;
	}
	
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Integer getHits() {
		return hits;
	}
	public void setHits(Integer hits) {
		this.hits = hits;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public Integer getAddtime() {
		return addtime;
	}
	public void setAddtime(Integer addtime) {
		this.addtime = addtime;
	}
	public String getPubtime() {
		return pubtime;
	}
	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}
	public String getModtime() {
		return modtime;
	}
	public void setModtime(String modtime) {
		this.modtime = modtime;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public Integer getModtimeSrc() {
		return modtimeSrc;
	}
	public void setModtimeSrc(Integer modtimeSrc) {
		this.modtimeSrc = modtimeSrc;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public List<GameNews> getRecommends() {
		return recommends;
	}
	public void setRecommends(List<GameNews> recommends) {
		this.recommends = recommends;
	}
	
	/**
	 * Null unless a constructor taking commCount or setCommCount has set it.
	 */
	public Integer getCommCount() {
		return commCount;
	}
	public void setCommCount(Integer commCount) {
		this.commCount = commCount;
	}
	public String getThumbId() {
		return thumbId;
	}
	public void setThumbId(String thumbId) {
		this.thumbId = thumbId;
	}
	public String getOriginUrl() {
		return originUrl;
	}
	public void setOriginUrl(String originUrl) {
		this.originUrl = originUrl;
	}

}
