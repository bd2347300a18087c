package com.veldaro.sports.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LIKE_INFO".
*/
public class LikeInfoDao extends AbstractDao<LikeInfo, Long> {

    public static final String TABLENAME = "LIKE_INFO";

    /**
     * Properties of entity LikeInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Res_type = new Property(1, String.class, "res_type", false, "RES_TYPE");
        public final static Property Res_sid = new Property(2, String.class, "res_sid", false, "RES_SID");
        public final static Property Vs_info = new Property(3, int.class, "vs_info", false, "VS_INFO");
        public final static Property Is_like = new Property(4, int.class, "is_like", false, "IS_LIKE");
        public final static Property Like_time = new Property(5, int.class, "like_time", false, "LIKE_TIME");
    };


    public LikeInfoDao(DaoConfig config) {
        super(config);
    }
    
    public LikeInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'LIKE_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'RES_TYPE' TEXT ," + // 1: res_type
                "'RES_SID' TEXT ," + // 2: res_sid
                "'VS_INFO' INTEGER NOT NULL ," + // 3: vs_info
                "'IS_LIKE' INTEGER NOT NULL ," + // 4: is_like
                "'LIKE_TIME' INTEGER NOT NULL);"); // 5: like_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LIKE_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LikeInfo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String res_type = entity.getRes_type();
        if (res_type != null) {
            stmt.bindString(2, res_type);
        }

        String res_sid = entity.getRes_sid();
        if (res_sid != null) {
            stmt.bindString(3, res_sid);
        }
        stmt.bindLong(4, entity.getVs_info());
        stmt.bindLong(5, entity.getIs_like());
        stmt.bindLong(6, entity.getLike_time());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LikeInfo readEntity(Cursor cursor, int offset) {
        LikeInfo entity = new LikeInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // res_type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // res_sid
            cursor.getInt(offset + 3), // vs_info
            cursor.getInt(offset + 4), // is_like
            cursor.getInt(offset + 5) // like_time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LikeInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRes_type(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRes_sid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVs_info(cursor.getInt(offset + 3));
        entity.setIs_like(cursor.getInt(offset + 4));
        entity.setLike_time(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LikeInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LikeInfo entity) {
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
