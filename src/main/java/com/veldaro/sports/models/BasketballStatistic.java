/*
 * Mutable holder for one match's statistics: a table of match rows, a row table and a name list
 * for each of the hteam and vteam sides, and the two team names. The constructor fills all seven
 * fields at once, and each getter and setter then reads or replaces one field. Getters return the
 * stored list objects themselves, so changes made through them show up in this object.
 */
package com.veldaro.sports.models;

import java.util.List;

public class BasketballStatistic {

	/**
	 * 球队对战数据
	 */
	private List<List<String>> matchData;
	/**
	 * Nothing here ties this table's row count to the hteamPlayer list, so code that indexes both
	 * with one position must check both sizes first.
	 */
	private List<List<String>> hteamPlayerData;
	private List<String> hteamPlayer;
	private List<List<String>> vteamPlayerData;
	private List<String> vteamPlayer;
	private String hteamName;
	private String vteamName;
	
	
	/**
	 * There is no no-argument constructor, so every instance starts from these seven values, and
	 * any of them may be null.
	 */
	public BasketballStatistic(List<List<String>> matchData,
			List<List<String>> hteamPlayerData, List<String> hteamPlayer,
			List<List<String>> vteamPlayerData, List<String> vteamPlayer,
			String hteamName, String vteamName) {
		super();
		this.matchData = matchData;
		this.hteamPlayerData = hteamPlayerData;
		this.hteamPlayer = hteamPlayer;
		this.vteamPlayerData = vteamPlayerData;
		this.vteamPlayer = vteamPlayer;
		this.hteamName = hteamName;
		this.vteamName = vteamName;
	}
	public List<List<String>> getMatchData() {
		return matchData;
	}
	public void setMatchData(List<List<String>> matchData) {
		this.matchData = matchData;
	}
	public List<List<String>> getHteamPlayerData() {
		return hteamPlayerData;
	}
	public void setHteamPlayerData(List<List<String>> hteamPlayerData) {
		this.hteamPlayerData = hteamPlayerData;
	}
	public List<String> getHteamPlayer() {
		return hteamPlayer;
	}
	public void setHteamPlayer(List<String> hteamPlayer) {
		this.hteamPlayer = hteamPlayer;
	}
	public List<List<String>> getVteamPlayerData() {
		return vteamPlayerData;
	}
	public void setVteamPlayerData(List<List<String>> vteamPlayerData) {
		this.vteamPlayerData = vteamPlayerData;
	}
	public List<String> getVteamPlayer() {
		return vteamPlayer;
	}
	public void setVteamPlayer(List<String> vteamPlayer) {
		this.vteamPlayer = vteamPlayer;
	}
	public String getHteamName() {
		return hteamName;
	}
	public void setHteamName(String hteamName) {
		this.hteamName = hteamName;
	}
	public String getVteamName() {
		return vteamName;
	}
	public void setVteamName(String vteamName) {
		this.vteamName = vteamName;
	}
	
}
