package org.tortefen.sports.dao;

/**
 * Entity mapped to table "GUESS_RECORD".
 */
public class GuessRecord {

    /**
     * Values for guess_type. Compare them with equals, since == between two Integer references
     * tests identity.
     */
    public final static Integer TYPE_VOTE = 1;
    public final static Integer TYPE_GAME_WON = 2;
    public final static Integer TYPE_GAME_SCORE = 3;

    /**
     * Null until the entity is inserted; the DAO then sets it to the new row id.
     */
    private Long id;
    /**
     * Must be set before insert. Its column is NOT NULL and the DAO binds it without a null check.
     */
    private String guess_sid;
    private String guess_program_sid;
    /**
     * The remaining fields may stay null; they are written as SQL NULL and read back as null.
     */
    private Integer guess_option_id;
    private Integer guess_home_score;
    private Integer guess_away_score;
    private Integer guess_type;
    private Integer bet;

    public GuessRecord() {
    }

    public GuessRecord(Long id) {
        this.id = id;
    }

    /**
     * Argument order follows the column order that GuessRecordDao.readEntity reads.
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
