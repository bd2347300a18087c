/*
 * Six boolean flags (tvs, recording, highlights, nbaBoxScore, live, communication), all set by one
 * constructor and each readable and writable on its own.
 */
package com.veldaro.sports.models;

/**
 * 底部导航栏标签
 *
 */

public class GameNav {
	private boolean tvs;
	private boolean recording;
	private boolean highlights;
	private boolean nbaBoxScore;
	private boolean live;
	private boolean communication;
	
	/**
	 * Parameters follow the field order exactly. Because all six are boolean, a swapped argument
	 * compiles without warning; for example, passing live where nbaBoxScore is expected silently
	 * flips the wrong flag.
	 */
	public GameNav(boolean tvs, boolean recording, boolean highlights,
			boolean nbaBoxScore, boolean live,boolean communication) {
		this.tvs = tvs;
		this.recording = recording;
		this.highlights = highlights;
		this.nbaBoxScore = nbaBoxScore;
		this.live = live;
		this.communication = communication;
	}
	
	public boolean isTvs() {
		return tvs;
	}
	public void setTvs(boolean tvs) {
		this.tvs = tvs;
	}
	public boolean isRecording() {
		return recording;
	}
	public void setRecording(boolean recording) {
		this.recording = recording;
	}
	public boolean isHighlights() {
		return highlights;
	}
	public void setHighlights(boolean highlights) {
		this.highlights = highlights;
	}
	public boolean isNbaBoxScore() {
		return nbaBoxScore;
	}
	public void setNbaBoxScore(boolean nbaBoxScore) {
		this.nbaBoxScore = nbaBoxScore;
	}
	public boolean isLive() {
		return live;
	}
	public void setLive(boolean live) {
		this.live = live;
	}
	public boolean isCommunication() {
		return communication;
	}
	public void setCommunication(boolean communication) {
		this.communication = communication;
	}
	
	
}
