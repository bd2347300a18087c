package com.veldaro.sports.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PLAYER_RATING".
*/
public class PlayerRatingDao extends AbstractDao<PlayerRating, Long> {

    public static final String TABLENAME = "PLAYER_RATING";

    /**
     * Properties of entity PlayerRating.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Program_id = new Property(1, String.class, "program_id", false, "PROGRAM_ID");
        public final static Property Player_id = new Property(2, String.class, "player_id", false, "PLAYER_ID");
        public final static Property Player_type = new Property(3, String.class, "player_type", false, "PLAYER_TYPE");
        public final static Property Rate = new Property(4, float.class, "rate", false, "RATE");
        public final static Property Post = new Property(5, String.class, "post", false, "POST");
    };


    public PlayerRatingDao(DaoConfig config) {
        super(config);
    }
    
    public PlayerRatingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PLAYER_RATING' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'PROGRAM_ID' TEXT ," + // 1: program_id
                "'PLAYER_ID' TEXT ," + // 2: player_id
                "'PLAYER_TYPE' TEXT ," + // 3: player_type
                "'RATE' REAL NOT NULL ," + // 4: rate
                "'POST' TEXT);"); // 5: post
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PLAYER_RATING'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PlayerRating entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String program_id = entity.getProgram_id();
        if (program_id != null) {
            stmt.bindString(2, program_id);
        }

        String player_id = entity.getPlayer_id();
        if (player_id != null) {
            stmt.bindString(3, player_id);
        }

        String player_type = entity.getPlayer_type();
        if (player_type != null) {
            stmt.bindString(4, player_type);
        }
        stmt.bindDouble(5, entity.getRate());

        String post = entity.getPost();
        if (post != null) {
            stmt.bindString(6, post);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PlayerRating readEntity(Cursor cursor, int offset) {
        PlayerRating entity = new PlayerRating( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // program_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // player_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // player_type
            cursor.getFloat(offset + 4), // rate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // post
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PlayerRating entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProgram_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPlayer_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPlayer_type(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRate(cursor.getFloat(offset + 4));
        entity.setPost(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PlayerRating entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PlayerRating entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
