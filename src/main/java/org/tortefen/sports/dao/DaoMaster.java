package org.tortefen.sports.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing databases; with
     * DevOpenHelper that drops every table and its rows.
     */
    public static final int SCHEMA_VERSION = 1700;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // A new entity needs a line here, in dropAllTables and in the constructor. Without a
        // registered config, DaoSession fails when it clones the config for that entity.
        TeamFavDao.createTable(db, ifNotExists);
        GuessRecordDao.createTable(db, ifNotExists);
        GameCategoryDao.createTable(db, ifNotExists);
        PlayerRatingDao.createTable(db, ifNotExists);
        VideoHistoryDao.createTable(db, ifNotExists);
        LikeInfoDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        TeamFavDao.dropTable(db, ifExists);
        GuessRecordDao.dropTable(db, ifExists);
        GameCategoryDao.dropTable(db, ifExists);
        PlayerRatingDao.dropTable(db, ifExists);
        VideoHistoryDao.dropTable(db, ifExists);
        LikeInfoDao.dropTable(db, ifExists);
    }
    
    /**
     * onUpgrade is left to subclasses, since SQLiteOpenHelper declares it abstract.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false makes an already existing table an error instead of being skipped.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drop comes before create. ifExists true tolerates tables that the old schema never
            // had.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(TeamFavDao.class);
        registerDaoClass(GuessRecordDao.class);
        registerDaoClass(GameCategoryDao.class);
        registerDaoClass(PlayerRatingDao.class);
        registerDaoClass(VideoHistoryDao.class);
        registerDaoClass(LikeInfoDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The default session uses a Session identity scope, so loading the same key twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
