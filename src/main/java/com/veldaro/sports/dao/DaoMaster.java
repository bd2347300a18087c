/*
 * Creates and drops the app's SQLite schema and hands out greenDAO sessions over one database. The
 * static create and drop methods call each DAO's own table method, and the open helpers call them
 * from Android's create and upgrade callbacks. The constructor registers every DAO class into
 * daoConfigMap, and each newSession builds a DaoSession from that shared map.
 */
package com.veldaro.sports.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper as the database version; a database stored with a lower number
     * triggers onUpgrade, which in DevOpenHelper wipes every table.
     */
    public static final int SCHEMA_VERSION = 2000;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Nine tables, one per DAO; a new entity needs a line here, in dropAllTables and in the
        // constructor, because DaoSession looks each DAO class up in daoConfigMap and throws
        // NullPointerException on one never registered.
        TeamFavDao.createTable(db, ifNotExists);
        GuessRecordDao.createTable(db, ifNotExists);
        GameCategoryDao.createTable(db, ifNotExists);
        PlayerRatingDao.createTable(db, ifNotExists);
        VideoHistoryDao.createTable(db, ifNotExists);
        LikeInfoDao.createTable(db, ifNotExists);
        DownloadTaskDao.createTable(db, ifNotExists);
        BlackListDao.createTable(db, ifNotExists);
        NewsInfoDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        TeamFavDao.dropTable(db, ifExists);
        GuessRecordDao.dropTable(db, ifExists);
        GameCategoryDao.dropTable(db, ifExists);
        PlayerRatingDao.dropTable(db, ifExists);
        VideoHistoryDao.dropTable(db, ifExists);
        LikeInfoDao.dropTable(db, ifExists);
        DownloadTaskDao.dropTable(db, ifExists);
        BlackListDao.dropTable(db, ifExists);
        NewsInfoDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because it does not implement onUpgrade; each subclass decides how an older schema
     * is migrated.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION /*2000*/);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false because onCreate runs only on a new database file, so plain CREATE TABLE
            // statements are expected to succeed.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every row in all nine tables is lost; ifExists true keeps the drop from failing on a
            // table the older schema never had.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Registration fills daoConfigMap, which every session created below copies its configs from.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(TeamFavDao.class);
        registerDaoClass(GuessRecordDao.class);
        registerDaoClass(GameCategoryDao.class);
        registerDaoClass(PlayerRatingDao.class);
        registerDaoClass(VideoHistoryDao.class);
        registerDaoClass(LikeInfoDao.class);
        registerDaoClass(DownloadTaskDao.class);
        registerDaoClass(BlackListDao.class);
        registerDaoClass(NewsInfoDao.class);
    }
    
    /**
     * Session scope makes loading the same key twice in one session return the same object, until
     * DaoSession.clear is called.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
