/*
 * Ties the six table DAOs to one SQLite schema at SCHEMA_VERSION: createAllTables and
 * dropAllTables call each DAO's static DDL method in turn. The constructor registers the same six
 * DAO classes, which fills the daoConfigMap that newSession hands to DaoSession. OpenHelper passes
 * SCHEMA_VERSION to SQLiteOpenHelper, so Android runs onCreate on a fresh database and onUpgrade
 * when the stored version is older. DevOpenHelper upgrades by dropping and recreating every table,
 * discarding all stored rows.
 */
package com.baidu.tieba.local.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 13): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raise this whenever a table definition changes; SQLiteOpenHelper compares it with the
     * version stored in the database file to decide whether to call onUpgrade.
     */
    public static final int SCHEMA_VERSION = 13;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        CacheTabDao.createTable(db, ifNotExists);
        MsgTabDao.createTable(db, ifNotExists);
        HeadPhotoTabDao.createTable(db, ifNotExists);
        ChunkTabDao.createTable(db, ifNotExists);
        AccountTabDao.createTable(db, ifNotExists);
        GroupTabDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        CacheTabDao.dropTable(db, ifExists);
        MsgTabDao.dropTable(db, ifExists);
        HeadPhotoTabDao.dropTable(db, ifExists);
        ChunkTabDao.dropTable(db, ifExists);
        AccountTabDao.dropTable(db, ifExists);
        GroupTabDao.dropTable(db, ifExists);
    }
    
    /**
     * Left abstract because onUpgrade is not implemented here; a subclass must supply the upgrade
     * policy.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate only runs on a database that has no tables yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Passes true so tables missing from the old schema do not make the drop fail;
            // onCreate then rebuilds the current schema.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each class registered here must be one that DaoSession looks up in daoConfigMap. An
     * unregistered one gives a null lookup there and a NullPointerException on clone.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CacheTabDao.class);
        registerDaoClass(MsgTabDao.class);
        registerDaoClass(HeadPhotoTabDao.class);
        registerDaoClass(ChunkTabDao.class);
        registerDaoClass(AccountTabDao.class);
        registerDaoClass(GroupTabDao.class);
    }
    
    public DaoSession newSession() {
        // Uses a Session identity scope, so within one session each loaded row maps to a single
        // cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
