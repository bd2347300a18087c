/*
 * Holds one guess record: an id, a guess sid and program sid, a chosen option, home and away
 * scores, a guess type and a bet. Every field is a boxed object, so each one can be null, and all
 * are set through the constructors or setters and read back through getters.
 */
package com.veldaro.sports.dao;

public class GuessRecord {
	/**
	 * The type codes 1, 2 and 3 are Integer objects; comparing with
	 * TYPE_VOTE.equals(getGuess_type()) gives false, not an exception, for a record whose type is
	 * null.
	 */
	public static final Integer TYPE_VOTE = 1;//投票
	public static final Integer TYPE_GAME_WON = 2;//比赛胜负
	public static final Integer TYPE_GAME_SCORE = 3;//比赛比分

    /**
     * A Long, so a record built with the no-argument constructor has no id until one is set.
     */
    private Long id;
	
	private String guess_sid;
	
	private String guess_program_sid;
	
	private Integer guess_option_id;
	
	/**
	 * The home and away scores are stored separately as Integer; unboxing either one to int while
	 * it is null throws NullPointerException.
	 */
	private Integer guess_home_score;
	
	private Integer guess_away_score;
	
	private Integer guess_type;
	
	private Integer bet;
	
	/**
	 * Leaves every field null.
	 */
	public GuessRecord() {}

    public GuessRecord(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the field order; any of them may be null, since none is a primitive.
     */
    public GuessRecord(Long id, String guess_sid, String guess_program_sid, Integer guess_option_id, Integer guess_home_score, Integer guess_away_score, Integer guess_type, Integer bet) {
        this.id = id;
        this.guess_sid = guess_sid;
        this.guess_program_sid = guess_program_sid;
        this.guess_option_id = guess_option_id;
        this.guess_home_score = guess_home_score;
        this.guess_away_score = guess_away_score;
        this.guess_type = guess_type;
        this.bet = bet;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

	public String getGuess_sid() {
		return guess_sid;
	}

	public void setGuess_sid(String guess_sid) {
		this.guess_sid = guess_sid;
	}
    
	public String getGuess_program_sid() {
		return guess_program_sid;
	}

	public void setGuess_program_sid(String guess_program_sid) {
		this.guess_program_sid = guess_program_sid;
	}
    
	public Integer getGuess_option_id() {
		return guess_option_id;
	}

	public void setGuess_option_id(Integer guess_option_id) {
		this.guess_option_id = guess_option_id;
	}
    
	public Integer getGuess_home_score() {
		return guess_home_score;
	}

	public void setGuess_home_score(Integer guess_home_score) {
		this.guess_home_score = guess_home_score;
	}
    
	public Integer getGuess_away_score() {
		return guess_away_score;
	}

	public void setGuess_away_score(Integer guess_away_score) {
		this.guess_away_score = guess_away_score;
	}
    
	public Integer getGuess_type() {
		return guess_type;
	}

	public void setGuess_type(Integer guess_type) {
		this.guess_type = guess_type;
	}
    
	public Integer getBet() {
		return bet;
	}

	public void setBet(Integer bet) {
		this.bet = bet;
	}
    
	

}
