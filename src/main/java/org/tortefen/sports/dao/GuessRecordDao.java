package org.tortefen.sports.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "GUESS_RECORD".
*/
public class GuessRecordDao extends AbstractDao<GuessRecord, Long> {

    public static final String TABLENAME = "GUESS_RECORD";

    /**
     * Properties of entity GuessRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset of its column and one less than its bind index.
         * Reordering a property means changing createTable, bindValues and both readEntity methods
         * together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Guess_sid = new Property(1, String.class, "guess_sid", false, "GUESS_SID");
        public final static Property Guess_program_sid = new Property(2, String.class, "guess_program_sid", false, "GUESS_PROGRAM_SID");
        public final static Property Guess_option_id = new Property(3, Integer.class, "guess_option_id", false, "GUESS_OPTION_ID");
        public final static Property Guess_home_score = new Property(4, Integer.class, "guess_home_score", false, "GUESS_HOME_SCORE");
        public final static Property Guess_away_score = new Property(5, Integer.class, "guess_away_score", false, "GUESS_AWAY_SCORE");
        public final static Property Guess_type = new Property(6, Integer.class, "guess_type", false, "GUESS_TYPE");
        public final static Property Bet = new Property(7, Integer.class, "bet", false, "BET");
    };


    public GuessRecordDao(DaoConfig config) {
        super(config);
    }
    
    public GuessRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With IF NOT EXISTS, creating a table that already exists is a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "'GUESS_RECORD' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'GUESS_SID' TEXT NOT NULL ," + // 1: guess_sid
                "'GUESS_PROGRAM_SID' TEXT," + // 2: guess_program_sid
                "'GUESS_OPTION_ID' INTEGER," + // 3: guess_option_id
                "'GUESS_HOME_SCORE' INTEGER," + // 4: guess_home_score
                "'GUESS_AWAY_SCORE' INTEGER," + // 5: guess_away_score
                "'GUESS_TYPE' INTEGER," + // 6: guess_type
                "'BET' INTEGER);"); // 7: bet
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GUESS_RECORD'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GuessRecord entity) {
        // The statement is reused and null fields are skipped rather than bound. Clearing first
        // makes a skipped field NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so SQLite assigns a new row id on insert.
            stmt.bindLong(1, id);
        }
        // No null check here. guess_sid is NOT NULL, and bindString rejects null with
        // IllegalArgumentException.
        stmt.bindString(2, entity.getGuess_sid());
 
        String guess_program_sid = entity.getGuess_program_sid();
        if (guess_program_sid != null) {
            stmt.bindString(3, guess_program_sid);
        }
 
        Integer guess_option_id = entity.getGuess_option_id();
        if (guess_option_id != null) {
            stmt.bindLong(4, guess_option_id);
        }
 
        Integer guess_home_score = entity.getGuess_home_score();
        if (guess_home_score != null) {
            stmt.bindLong(5, guess_home_score);
        }
 
        Integer guess_away_score = entity.getGuess_away_score();
        if (guess_away_score != null) {
            stmt.bindLong(6, guess_away_score);
        }
 
        Integer guess_type = entity.getGuess_type();
        if (guess_type != null) {
            stmt.bindLong(7, guess_type);
        }
 
        Integer bet = entity.getBet();
        if (bet != null) {
            stmt.bindLong(8, bet);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; with offset 3, the id is read
        // from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GuessRecord readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, because getInt on NULL yields 0 and
        // would make unset look like zero.
        GuessRecord entity = new GuessRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // guess_sid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // guess_program_sid
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // guess_option_id
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // guess_home_score
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // guess_away_score
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // guess_type
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // bet
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuessRecord entity, int offset) {
        // Overwrites every field, setting absent values back to null, so a reused entity keeps
        // nothing from before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuess_sid(cursor.getString(offset + 1));
        entity.setGuess_program_sid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGuess_option_id(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setGuess_home_score(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setGuess_away_score(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setGuess_type(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setBet(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GuessRecord entity, long rowId) {
        // Copies SQLite's row id into the entity, so it can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GuessRecord entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets update() write changed fields back to the row.
        return true;
    }

}
