package com.veldaro.sports.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "VIDEO_HISTORY".
*/
public class VideoHistoryDao extends AbstractDao<VideoHistory, Long> {

    public static final String TABLENAME = "VIDEO_HISTORY";

    /**
     * Properties of entity VideoHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sid = new Property(1, String.class, "sid", false, "SID");
        public final static Property LastPos = new Property(2, int.class, "lastPos", false, "LAST_POS");
        public final static Property Duration = new Property(3, int.class, "duration", false, "DURATION");
        public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property Source = new Property(6, String.class, "source", false, "SOURCE");
        public final static Property Thumb = new Property(7, String.class, "thumb", false, "THUMB");
    };


    public VideoHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public VideoHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'VIDEO_HISTORY' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'SID' TEXT ," + // 1: sid
                "'LAST_POS' INTEGER NOT NULL ," + // 2: lastPos
                "'DURATION' INTEGER NOT NULL ," + // 3: duration
                "'STATUS' INTEGER NOT NULL ," + // 4: status
                "'TITLE' TEXT ," + // 5: title
                "'SOURCE' TEXT ," + // 6: source
                "'THUMB' TEXT);"); // 7: thumb
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VIDEO_HISTORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, VideoHistory entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }
        stmt.bindLong(3, entity.getLastPos());
        stmt.bindLong(4, entity.getDuration());
        stmt.bindLong(5, entity.getStatus());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(7, source);
        }

        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(8, thumb);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VideoHistory readEntity(Cursor cursor, int offset) {
        VideoHistory entity = new VideoHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sid
            cursor.getInt(offset + 2), // lastPos
            cursor.getInt(offset + 3), // duration
            cursor.getInt(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // source
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // thumb
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VideoHistory entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastPos(cursor.getInt(offset + 2));
        entity.setDuration(cursor.getInt(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSource(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setThumb(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(VideoHistory entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VideoHistory entity) {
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
