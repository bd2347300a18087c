/*
 * Holds one BlackList record: a nullable Long id, an int blackid, a name and an avatar string, set
 * through the constructors or plain setters and read back through getters.
 */
package com.veldaro.sports.dao;

public class BlackList {
    /**
     * Boxed Long, so it can be null, unlike blackid, which is 0 when only the one-argument
     * constructor is used.
     */
    private Long id;
	private int blackid;
	private String blackname;
	private String blackavatar;

	public BlackList() {
	}

	public BlackList(Long id) {
		this.id = id;
	}

	
	public BlackList(Long id, int blackid, String blackname, String blackavatar) {
		this.id = id;
		this.blackid = blackid;
		this.blackname = blackname;
		this.blackavatar = blackavatar;
	}

	public Long getId() {
    		return id;
    }

	public void setId(Long id) {
		this.id = id;
	}

	public int getBlackid() {
		return blackid;
	}

	public void setBlackid(int blackid) {
		this.blackid = blackid;
	}

	public String getBlackname() {
		return blackname;
	}

	public void setBlackname(String blackname) {
		this.blackname = blackname;
	}

	public String getBlackavatar() {
		return blackavatar;
	}

	public void setBlackavatar(String blackavatar) {
		this.blackavatar = blackavatar;
	}


}
