/*
 * Mutable data holder for one player rating. It holds a Long id, string ids for the program and
 * the player, a player type, a float rate and a post string. It can be built empty, from an id
 * alone, or from every field, and each field has a getter and a setter.
 */
package org.tortefen.sports.dao;

public class PlayerRating {

	private Long id;
	private String program_id;
	private String player_id;
	private String player_type;
	/**
	 * A primitive float, so an unset rate reads as 0.0f, whereas unset object fields read as null.
	 */
	private float rate;
	private String post;
	public PlayerRating() {
	}

	/**
	 * Only the id is filled; the string fields stay null and rate stays 0.0f.
	 */
	public PlayerRating(Long id) {
		this.id = id;
	}

	public PlayerRating(Long id, String program_id, String player_id,
			String player_type, float rate, String post) {
		this.id = id;
		this.program_id = program_id;
		this.player_id = player_id;
		this.player_type = player_type;
		this.rate = rate;
		this.post = post;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getProgram_id() {
		return program_id;
	}

	public void setProgram_id(String program_id) {
		this.program_id = program_id;
	}

	public String getPlayer_id() {
		return player_id;
	}

	public void setPlayer_id(String player_id) {
		this.player_id = player_id;
	}

	public String getPlayer_type() {
		return player_type;
	}

	public void setPlayer_type(String player_type) {
		this.player_type = player_type;
	}

	public float getRate() {
		return rate;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

}
