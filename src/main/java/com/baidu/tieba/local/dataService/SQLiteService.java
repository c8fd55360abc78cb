/*
 * Opens two SQLite databases and keeps each with a static DaoSession: an internal one named
 * tieba_ram_local and an sd card one opened through DatabaseSdHelper. The sd card database serves
 * as an image cache keyed by string and type, where the wrappers use 0 for group avatars, 1 for
 * user avatars and 2 for share images. getDaoSession hands back the cached session while its
 * database is open and otherwise reopens it under the class lock. deletSdDatebase closes the sd
 * database and deletes the file tieba_sd_local, so the next sd card request opens it again.
 */
package com.baidu.tieba.local.dataService;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.baidu.adp.lib.util.BdBitmapHelper;
import com.baidu.adp.lib.util.BdFileHelper;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.LocalApplication;
import com.baidu.tieba.local.dao.DaoMaster;
import com.baidu.tieba.local.dao.DaoSession;
import com.baidu.tieba.local.dao.HeadPhotoTab;
import com.baidu.tieba.local.dao.HeadPhotoTabDao;
import com.baidu.tieba.local.lib.DatabaseSdHelper;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * 本地数据库访问及管理
 *
 */
public class SQLiteService {

    //数据库位置
    private enum DatabaseLocation {
        INNER,  //内部数据库
        SDCARD, //sd卡数据库
    }

    //内部数据库
    private static volatile SQLiteDatabase database = null;

    //内部数据库会话
    private static volatile DaoSession session = null;

    //sd卡数据库
    private static volatile SQLiteDatabase SDdatabase = null;

    //sd卡数据库会话
    private static volatile DaoSession SDsession = null;

    /**
     * 获取DaoSession 会话
     * @param loc 数据库位置
     * @return DaoSession 会话
     */
    public static DaoSession getDaoSession(DatabaseLocation loc) {
        // The class lock makes the open-check and reopen atomic, so concurrent callers do not open
        // the same database twice.
        synchronized (SQLiteService.class) {
            DaoSession ret = null;
            // The cached session is reused only while its database object exists and is open.
            // Otherwise a new DaoMaster and session replace the old pair.
            if(loc == DatabaseLocation.SDCARD && SDdatabase != null && SDdatabase.isOpen()) {
                return SDsession;
            } else if (loc == DatabaseLocation.INNER && database != null && database.isOpen()) {
                return session;
            }

            try {
                if(loc == DatabaseLocation.SDCARD) {
                    DatabaseSdHelper mHelper = new DatabaseSdHelper();

                    // 数据库创建时重置创建时间
                    mHelper.setOnCreateCallback(new DatabaseSdHelper.onCreateCallback() {

                        @Override
                        public void onCreate() {
                            try {
                                // Exceptions from resetting the creation time are swallowed so
                                // that they cannot stop the database from opening.
                                LocalApplication.getApp().resetTDatabaseCreateTime();
                            } catch (Exception ex) {
                            }
                        }
                    });
                    SDdatabase = mHelper.getWritableDatabase();
                    DaoMaster daoMaster = new DaoMaster(SDdatabase);
                    SDsession = daoMaster.newSession();
                    ret = SDsession;
                } else {

                    DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(LocalApplication.getApp(), "tieba_ram_local", null);
                    database = helper.getWritableDatabase();
                    DaoMaster daoMaster = new DaoMaster(database);
                    session = daoMaster.newSession();
                    ret = session;
                }
            } catch (Exception ex) {
                // On failure, ret stays null, and the image methods skip their work when they
                // receive a null session.
                BdLog.e("SQLiteService", "SQLiteService", "error = " + ex.getMessage());
            }

            return ret;
        }
    }

    /**
     * 从数据库获取用户头像
     * @param key 头像键
     */
    public static Bitmap getUserHeadPhoto(String key) {
        return getHeadPhoto(key,1);
    }

    public static Bitmap getGroupHeadPhoto(String key) {
        return getHeadPhoto(key,0);
    }

    public static Bitmap getShareImage(String key) {
        return getHeadPhoto(key,2);
    }

    /**
     * A null key returns null without touching the database. Otherwise the first row matching both
     * key and type is decoded; no match, no session or an exception also yields null.
     */
    private static Bitmap getHeadPhoto(String key,int type) {

        if (key == null) {
            return null;
        }

        try {

            DaoSession session = getDaoSession(DatabaseLocation.SDCARD);
            if (session != null) {
                HeadPhotoTabDao dao = session.getHeadPhotoTabDao();

                List<HeadPhotoTab> photos = dao.queryBuilder().where(HeadPhotoTabDao.Properties.Key.eq(key),
                        HeadPhotoTabDao.Properties.Type.eq(type)).list();

                if(photos != null && photos.size() > 0) {
                    return BdBitmapHelper.getInstance().Bytes2Bitmap(photos.get(0).getImage());
                }
            }
        } catch (Exception ex) {
            BdLog.e("SQLiteService", "cacheHeadPhoto", "error = " + ex.getMessage());
        }

        return null;
    }

    /**
     * 删除用户头像
     * @param key 头像键
     */
    public static void deleteUserHeadPhoto(String key) {

        deleteHeadPhoto(key,1);
    }

    public static void deleteGroupHeadPhoto(String key) {

        deleteHeadPhoto(key, 0);
    }

    private static void deleteHeadPhoto(String key,int type) {

        if (key == null) {
            return;
        }

        try {

            DaoSession session = getDaoSession(DatabaseLocation.SDCARD);
            if (session != null) {
                HeadPhotoTabDao dao = session.getHeadPhotoTabDao();
                // Only the first row matching key and type is deleted.
                List<HeadPhotoTab> photos = dao.queryBuilder().where(HeadPhotoTabDao.Properties.Key.eq(key),
                        HeadPhotoTabDao.Properties.Type.eq(type)).list();

                if(photos != null && photos.size() > 0) {
                    dao.delete(photos.get(0));
                }
            }
        } catch (Exception ex) {
            BdLog.e("SQLiteService", "deleteHeadPhoto", "error = " + ex.getMessage());
        }
    }

    public static void cacheUserHeadPhoto(String key, Bitmap bm) {

        cacheHeadPhoto(key, bm, 5000,1);
    }

    public static void cacheGroupHeadPhoto(String key, Bitmap bm) {

        cacheHeadPhoto(key, bm, 500, 0);
    }

    public static void cacheShareImage(String key, Bitmap bm) {

        cacheHeadPhoto(key, bm, 500,2);
    }

    /**
     * Caps each type at maxNum rows by evicting the row with the oldest Date before inserting.
     * Example: with 5000 user avatars already stored, the oldest one is deleted and the new one
     * added, keeping the count at 5000. A null key is ignored.
     */
    private static void cacheHeadPhoto(String key, Bitmap bm,int maxNum,int type) {

        if (key == null) {
            return;
        }

        try {

            DaoSession session = getDaoSession(DatabaseLocation.SDCARD);
            if (session != null) {
                HeadPhotoTabDao dao = session.getHeadPhotoTabDao();

                int num = (int)dao.queryBuilder().where(
                        HeadPhotoTabDao.Properties.Type.eq(type)).count();

                if(num >= maxNum) {
                    // 需要先删内容：删除该类型中最早的一条
                    List<HeadPhotoTab> photos = dao.queryBuilder().where(
                            HeadPhotoTabDao.Properties.Type.eq(type)).orderAsc(HeadPhotoTabDao.Properties.Date).limit(1).list();

                    if(photos != null && photos.size() > 0) {
                        dao.delete(photos.get(0));
                    }
                }

                Date date = new Date();
                // The image is stored as PNG bytes, and the current time in milliseconds becomes
                // the Date value that the eviction order uses.
                HeadPhotoTab entity = new HeadPhotoTab(key, (short)type, BdBitmapHelper.getInstance().Bitmap2BytesPng(bm, 80), date.getTime(), null, null, "");
                dao.insertOrReplace(entity);
            }
        } catch (Exception ex) {
            BdLog.e("SQLiteService", "cacheHeadPhoto", "error = " + ex.getMessage());
        }
    }

    public static void deletSdDatebase() {
        synchronized (SQLiteService.class) {
            try {
                // Closing is wrapped in its own try, so a null or failing database does not stop
                // the file deletion. Setting SDdatabase to null makes the next getDaoSession call
                // for the sd card reopen it.
                SDdatabase.close();
            } catch (Exception e) {
            }

            try {
                BdFileHelper.delFile("tieba_sd_local");
            } catch (Exception e) {
            }
            SDdatabase = null;
        }
    }

    /**
     * Checks for the internal database file by path without opening it.
     */
    public static boolean dbExist(Context context) {
        File dbFile = context.getDatabasePath("tieba_ram_local");
        return dbFile.exists();
    }
}
