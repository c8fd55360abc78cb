/*
 * Opens or creates the database file at the path BdFileHelper gives for the fixed name. Whenever
 * the stored version differs from DaoMaster.SCHEMA_VERSION, it drops and recreates every table,
 * stamps the new version, and then calls the optional callback. Set the callback before calling
 * getWritableDatabase, or the rebuild goes unreported.
 */
package com.baidu.tieba.local.lib;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.adp.lib.util.BdFileHelper;
import com.baidu.tieba.local.dao.DaoMaster;

import java.io.File;

/**
 * SD卡上的数据库（tieba_sd_local）。新建或版本不同时重建所有表，并回调onCreate。
 */
public class DatabaseSdHelper {
    private static final String DATABASE_NAME = "tieba_sd_local";

    public interface onCreateCallback {
        public void onCreate();
    }

    private onCreateCallback mCallback = null;

    public void setOnCreateCallback(onCreateCallback callback) {
        mCallback = callback;
    }

    public SQLiteDatabase getWritableDatabase() {
        File file = new File(BdFileHelper.getFilePath(DATABASE_NAME));
        // Parent directories are created first because openOrCreateDatabase cannot create a file
        // inside a directory that does not exist.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // A newly created file has version 0, so a brand-new database takes the same rebuild path
        // as an outdated one. The version is stamped only after the tables exist.
        if (db.getVersion() != DaoMaster.SCHEMA_VERSION) {
            DaoMaster.dropAllTables(db, true);
            DaoMaster.createAllTables(db, false);
            db.setVersion(DaoMaster.SCHEMA_VERSION);
            if (mCallback != null) {
                mCallback.onCreate();
            }
        }
        return db;
    }
}
