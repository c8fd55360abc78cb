/*
 * Runs three background jobs, each held in its own field. One adds a home-screen shortcut once per
 * app version. Another forces a user photo to be fetched again: it evicts the photo from the
 * memory cache, loads it from remote and reports the key to mLoadDataCallBack. The third deletes
 * listed photo keys from the SQLite store and the memory cache. Starting a job always cancels the
 * earlier instance of that same job, and cancelLoadData cancels all three.
 */
package com.baidu.tieba.local.model;

import com.baidu.adp.base.BdBaseModel;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdFileHelper;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.tbadk.imageManager.TbImageMemoryCache;
import com.baidu.tieba.local.LocalApplication;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.dataService.SQLiteService;
import com.baidu.tieba.local.dataService.SharedPreferencesService;
import com.baidu.tieba.local.lib.resourceLoader.UserPhotoImageLoaderProc;

public class UtilModel extends BdBaseModel {

	AddShortCutAsyncTask mTask = null;

	ForceGetUserPhotoAsyncTask mForceGetUserPhotoTask = null;

	RemoveUserPhotoCacheAsyncTask mRemoveTask = null;

	public final static int MODE_FORCE_GET_USERPHOTO = 1;

	/**
	 * The photo task reads this field rather than its execute parameters, so each
	 * ForceGetUserPhoto call cancels the old task before replacing the key.
	 */
	String mForceGetUserPhotoKey = null;

	public void addShortCut() {
		if (mTask != null)
			mTask.cancel();

		mTask = new AddShortCutAsyncTask();
		mTask.setSelfExecute(true);
		mTask.execute();
	}

	public void ForceGetUserPhoto(String key) {
		// The mode is set before the task starts, so listeners can tell that the callback carries
		// a photo key.
		mLoadDataMode = MODE_FORCE_GET_USERPHOTO;
		if (mForceGetUserPhotoTask != null)
			mForceGetUserPhotoTask.cancel();
		mForceGetUserPhotoKey = key;
		mForceGetUserPhotoTask = new ForceGetUserPhotoAsyncTask();
		mForceGetUserPhotoTask.setPriority(3);
		mForceGetUserPhotoTask.execute();
	}

	public void removeCache(String[] keys) {
		if (mRemoveTask != null)
			mRemoveTask.cancel();
		mRemoveTask = new RemoveUserPhotoCacheAsyncTask();
		mRemoveTask.setSelfExecute(true);
		mRemoveTask.execute(keys);
	}

	private class AddShortCutAsyncTask extends BdAsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			boolean bRet = false;
			// When the stored shortcut version equals the current version, the shortcut counts as
			// added without querying the launcher. Otherwise checkShortCut looks it up by the app
			// name.
			if (SharedPreferencesService.getInstance().getShortCutVersion().equals(Config.getVersion())) {
				bRet = true;
			} else
				bRet = BdUtilHelper.checkShortCut(LocalApplication.getApp(), LocalApplication.getApp().getResources()
						.getString(R.string.app_name));
			return bRet;
		}

		@Override
		protected void onPostExecute(Boolean isAdded) {
			if (!isAdded) {
				// Creates a shortcut that launches LogoActivity in this package, then records the
				// current version. Later runs skip the check until the version changes.
				BdUtilHelper.addShortcut(LocalApplication.getApp(), LocalApplication.getApp().getResources()
						.getString(R.string.app_name), LocalApplication.getApp().getPackageName(),
						LocalApplication.getApp().getPackageName() + ".activity.logo.LogoActivity", R.drawable.icon);
				SharedPreferencesService.getInstance().setShortCutVersion(Config.getVersion());
			}
		}
	}

	private class ForceGetUserPhotoAsyncTask extends BdAsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			// The memory copy is removed first so that later lookups cannot return the old bitmap
			// while the remote fetch replaces it.
			TbImageMemoryCache.getInstance().deletePhoto(mForceGetUserPhotoKey);
			UserPhotoImageLoaderProc userPhotoProc = new UserPhotoImageLoaderProc();
			userPhotoProc.getFromRemote(mForceGetUserPhotoKey, null);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean data) {
			// The callback receives the key rather than the Boolean, which is always true.
			if (mLoadDataCallBack != null)
				mLoadDataCallBack.callback(mForceGetUserPhotoKey);
		}
	}

	private class RemoveUserPhotoCacheAsyncTask extends BdAsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			for (int i = 0; i < params.length; i++) {
				String key = params[i];
				// A key is skipped when the SD check fails or the key is null or empty; the others
				// are removed from both the database and the memory cache.
				if (BdFileHelper.checkSD() && key != null && key.length() > 0) {
					SQLiteService.deleteUserHeadPhoto(key);
					TbImageMemoryCache.getInstance().deletePhoto(key);
				}
			}
			return true;
		}
	}

	@Override
	protected boolean LoadData() {
		return true;
	}

	@Override
	public boolean cancelLoadData() {
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
		if (mForceGetUserPhotoTask != null) {
			mForceGetUserPhotoTask.cancel();
			mForceGetUserPhotoTask = null;
		}
		if (mRemoveTask != null) {
			mRemoveTask.cancel();
			mRemoveTask = null;
		}
		return true;
	}
}
