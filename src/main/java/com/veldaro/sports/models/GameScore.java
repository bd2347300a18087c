/*
 * Score holder with both scores, a status and a remaining time, all kept as strings.
 */
package com.veldaro.sports.models;

/**
 * 比赛比分对象
 *
 */

public class GameScore {
	private String homeScore;
	private String guestScore;
	private String nowStatus;
	private String restTime;
	
	public GameScore(String homeScore, String guestScore, String nowStatus,
			String restTime) {
		super();
		this.homeScore = homeScore;
		this.guestScore = guestScore;
		this.nowStatus = nowStatus;
		this.restTime = restTime;
	}
	
	/**
	 * Scores default to "0" and the status to an empty string, so none of them is null before real
	 * data is set; restTime is left null.
	 */
	public GameScore(){
		homeScore = "0";
		guestScore = "0";
		nowStatus = "";
	}

	public String getHomeScore() {
		return homeScore;
	}

	public void setHomeScore(String homeScore) {
		this.homeScore = homeScore;
	}

	public String getGuestScore() {
		return guestScore;
	}

	public void setGuestScore(String guestScore) {
		this.guestScore = guestScore;
	}

	public String getNowStatus() {
		return nowStatus;
	}

	public void setNowStatus(String nowStatus) {
		this.nowStatus = nowStatus;
	}

	public String getRestTime() {
		return restTime;
	}

	public void setRestTime(String restTime) {
		this.restTime = restTime;
	}
	
}
