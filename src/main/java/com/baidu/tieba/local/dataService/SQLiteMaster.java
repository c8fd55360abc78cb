/*
 * Holds one process-wide DaoMaster over the database named tieba_ram_local, opened for writing on
 * the first call and returned to every later caller.
 */
package com.baidu.tieba.local.dataService;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.tieba.local.LocalApplication;
import com.baidu.tieba.local.dao.DaoMaster;

public class SQLiteMaster {
	private static SQLiteDatabase database = null;

	/**
	 * Synchronized so that concurrent first calls open the database only once.
	 */
	public static synchronized DaoMaster getDaoMaster() {
		if (daomaster == null) {
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
					LocalApplication.getApp(), "tieba_ram_local", null);

			database = helper.getWritableDatabase();
			daomaster = new DaoMaster(database);
			return daomaster;
		}
		return daomaster;
	}

	private static DaoMaster daomaster = null;
}
