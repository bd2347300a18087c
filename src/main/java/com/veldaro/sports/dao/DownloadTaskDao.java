/*
 * Maps DownloadTask objects to rows of the DOWNLOAD_TASK table for greenDAO. It creates and drops
 * the table, binds an entity's fields into a prepared statement, and rebuilds an entity from a
 * cursor row. Column order is shared by the CREATE TABLE text, bindValues (1-based statement
 * positions), both readEntity methods (0-based cursor offsets) and Properties, so all of them must
 * change together. The _id column is an autoincrement key that SQLite fills when the entity's id
 * is null, and updateKeyAfterInsert writes the new key back into the entity.
 */
package com.veldaro.sports.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_TASK".
 *
 */
public class DownloadTaskDao extends AbstractDao<DownloadTask, Long> {

    /**
     * Also used, quoted, as the table name in the CREATE and DROP statements.
     */
    public static final String TABLENAME = "DOWNLOAD_TASK";

    /**
     * Builds the DAO from a config alone, without a session; DaoSession uses the two-argument
     * constructor.
     */
    public DownloadTaskDao(DaoConfig config) {
        super(config);
    }

    public DownloadTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Create the table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS lets a caller run this on a database that may already hold the table
        // without execSQL throwing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Every column except _id is NOT NULL; a null string field would already fail in
		// bindValues, because bindString rejects null.
		db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
				"'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"'SID' TEXT NOT NULL ," + // 1: sid
				"'NAME' TEXT NOT NULL ," + // 2: name
				"'URL' TEXT NOT NULL ," + // 3: url
				"'STATUS' INTEGER NOT NULL ," + // 4: status
				"'CUR_BYTES' INTEGER NOT NULL ," + // 5: curBytes
				"'TOTAL_BYTES' INTEGER NOT NULL ," + // 6: totalBytes
				"'MIME' TEXT NOT NULL ," + // 7: mime
				"'LOCAL_URI' TEXT NOT NULL ," + // 8: localUri
				"'PARENT_TASK_ID' INTEGER NOT NULL ," + // 9: parentTaskId
				"'FINISH_TASK_NUM' INTEGER NOT NULL ," + // 10: finishTaskNum
				"'CHILDREN_TASK_NUM' INTEGER NOT NULL ," + // 11: childrenTaskNum
				"'FINISHTIME' INTEGER NOT NULL ," + // 12: finishtime
				"'CREATETIME' INTEGER NOT NULL );"); // 13: createtime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true a missing table is not an error, which DevOpenHelper relies on during
        // an upgrade.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DownloadTask entity) {
        // The statement is reused across entities, so without clearing, a null id would leave the
        // previous entity's id bound at position 1.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Left unbound when null, so position 1 stays NULL and SQLite assigns the next
        // AUTOINCREMENT key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Statement position is column index plus one: sid is column 1, bound at 2; createtime is
        // column 13, bound at 14.
        stmt.bindString(2, entity.getSid());
        stmt.bindString(3, entity.getName());
        stmt.bindString(4, entity.getUrl());
        stmt.bindLong(5, entity.getStatus());
        stmt.bindLong(6, entity.getCurBytes());
        stmt.bindLong(7, entity.getTotalBytes());
        stmt.bindString(8, entity.getMime());
        stmt.bindString(9, entity.getLocalUri());
        stmt.bindLong(10, entity.getParentTaskId());
        stmt.bindLong(11, entity.getFinishTaskNum());
        stmt.bindLong(12, entity.getChildrenTaskNum());
        stmt.bindLong(13, entity.getFinishtime());
        stmt.bindLong(14, entity.getCreatetime());
    }

    /**
     * offset is where this table's columns start in the cursor, 0 for a plain query on this table.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first so that a NULL key comes back as null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DownloadTask readEntity(Cursor cursor, int offset) {
    	// Offsets match the column numbers in createTable; with offset 2, for example, curBytes is
    	// read from cursor column 7.
    	DownloadTask entity = new DownloadTask( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // sid
            cursor.getString(offset + 2), // name
            cursor.getString(offset + 3), // url
            cursor.getInt(offset + 4), // status
            cursor.getLong(offset + 5), // curBytes
            cursor.getLong(offset + 6), // totalBytes
            cursor.getString(offset + 7), // mime
            cursor.getString(offset + 8), // localUri
            cursor.getLong(offset + 9), // parentTaskId
            cursor.getInt(offset + 10), // finishTaskNum
            cursor.getInt(offset + 11), // childrenTaskNum
            cursor.getLong(offset + 12), // finishtime
            cursor.getLong(offset + 13) // createtime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DownloadTask entity, int offset) {
        // Refills an existing entity in place, in the same column order as the readEntity method
        // above; both must follow any change to the table.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.getString(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setUrl(cursor.getString(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setCurBytes(cursor.getLong(offset + 5));
        entity.setTotalBytes(cursor.getLong(offset + 6));
        entity.setMime(cursor.getString(offset + 7));
        entity.setLocalUri(cursor.getString(offset + 8));
        entity.setParentTaskId(cursor.getLong(offset +9));
        entity.setFinishTaskNum(cursor.getInt(offset +10));
        entity.setChildrenTaskNum(cursor.getInt(offset +11));
        entity.setFinishtime(cursor.getLong(offset +12));
        entity.setCreatetime(cursor.getLong(offset +13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DownloadTask entity, long rowId) {
        // rowId is the key SQLite assigned; storing it lets getKey return it for later updates and
        // deletes of this object.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DownloadTask entity) {
        // Returns null for a null entity or for one that has not yet been given an id.
        return entity != null?entity.getId():null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true because DownloadTask has setters, so an existing entity can be refilled from a row.
        return true;
    }
    
    /**
     * Properties of entity DownloadTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index, matching createTable and the cursor offsets;
         * only Id is marked as the primary key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sid = new Property(1, String.class, "sid", false, "SID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
        public final static Property CurBytes = new Property(5, long.class, "curBytes", false, "CUR_BYTES");
        public final static Property TotalBytes = new Property(6, long.class, "totalBytes", false, "TOTAL_BYTES");
        public final static Property Mime = new Property(7, String.class, "mime", false, "MIME");
        public final static Property LocalUri = new Property(8, String.class, "localUri", false, "LOCAL_URI");
        public final static Property ParentTaskId = new Property(9, long.class, "parentTaskId", false, "PARENT_TASK_ID");
        public final static Property FinishTaskNum = new Property(10, int.class, "finishTaskNum", false, "FINISH_TASK_NUM");
        public final static Property ChildrenTaskNum = new Property(11, int.class, "childrenTaskNum", false, "CHILDREN_TASK_NUM");
        public final static Property Finishtime = new Property(12, long.class, "finishtime", false, "FINISHTIME");
        public final static Property Createtime = new Property(13, long.class, "createtime", false, "CREATETIME");
    }

}
