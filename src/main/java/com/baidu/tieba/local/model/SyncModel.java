/*
 * Fetches a sync page from the server on a background task and applies it to the app. The task
 * posts the OS release, the screen size as "width,height", client type 2 and, when stored, the
 * last latitude and longitude, then parses the JSON reply into a SyncPage with Gson. On the UI
 * thread it flags a new version, sets the GPU switch and reports through mLoadDataCallBack with
 * mode MODE_REFRESH. Failed syncs are counted: the first nine report null with MODE_NEED_RETRY,
 * and from the tenth on the mode is MODE_STOP and no callback is made. checkUpdata always cancels
 * a running task before starting a new one.
 */
package com.baidu.tieba.local.model;

import android.os.Build;
import android.webkit.URLUtil;

import com.baidu.adp.base.BdBaseModel;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.tieba.local.LocalApplication;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.data.SyncPage;
import com.baidu.tieba.local.dataService.SharedPreferencesService;
import com.baidu.tieba.tbadk.TbHttp;
import com.google.gson.Gson;

public class SyncModel extends BdBaseModel {

	/**
	 * Last page that parsed, replaced only on a non-null result, so a failed sync keeps the
	 * previous page.
	 */
	SyncPage mData;

	public SyncPage getData() {
		return mData;
	}

	/**
	 * Only failures increment this, and only updateRetryTimes sets it back; once it reaches 10
	 * every further failure gives MODE_STOP.
	 */
	private int mHaveRetry = 0;

	public final static int MODE_REFRESH = 1;

	public final static int MODE_NEED_RETRY = 2;

	public final static int MODE_STOP = 3;

	SyncAsyncTask mTask = null;

	/**
	 * Cancelling first keeps a single request in flight; the old task's cancel also clears mTask
	 * before the new task is assigned.
	 */
	public void checkUpdata() {
		if (mTask != null)
			mTask.cancel();

		mTask = new SyncAsyncTask();
		mTask.setPriority(3);
		mTask.execute();
	}

	private class SyncAsyncTask extends BdAsyncTask<String, Integer, SyncPage> {
		TbHttp mNetWork = null;

		@Override
		protected SyncPage doInBackground(String... params) {
			SyncPage data = null;
			try {
				mNetWork = new TbHttp(Config.GET_SYNC_ADDRESS);
				mNetWork.addPostData("os_version", Build.VERSION.RELEASE);
				// 15 is only the starting capacity; for example a 720 by 1280 screen gives
				// "720,1280".
				StringBuffer buffer = new StringBuffer(15);
				buffer.append(String.valueOf(BdUtilHelper.getEquipmentWidth(LocalApplication.getApp())));
				buffer.append(",");
				buffer.append(String.valueOf(BdUtilHelper.getEquipmentHeight(LocalApplication.getApp())));
				mNetWork.addPostData("phone_screen", buffer.toString());
				mNetWork.addPostData("client_type", "2");
				String[] addresses = SharedPreferencesService.getInstance().getLastLatitudeAndLongitude();
				// Location is sent only when exactly three values are stored; the first two are
				// used as lat and lng and the third is not sent.
				if (addresses != null && addresses.length == 3) {
					mNetWork.addPostData("lat", addresses[0]);
					mNetWork.addPostData("lng", addresses[1]);
				}
				String ret = mNetWork.postNetData();
				BdLog.i("**********"+ret);
				// JSON is parsed only when the request reports success; otherwise data stays null
				// and onPostExecute counts a failure.
				if (mNetWork.isNetSuccess() == true) {
					Gson gson = new Gson();
					data = gson.fromJson(ret, SyncPage.class);
					String id = LocalApplication.getClientId();
					// The server's client id is kept only when the app has none yet and the value
					// is non-empty; it goes both to preferences and to memory.
					if (id == null && data.getClient_id() != null && data.getClient_id().length() > 0) {
						// 这里保存分配的clientid
						SharedPreferencesService.getInstance().saveClientId(data.getClient_id());
						LocalApplication.setClientId(data.getClient_id());
					}
				}
			} catch (Exception ex) {
				// Any exception is logged, and the method returns data as far as it was assigned.
				BdLog.e(this.getClass().getName(), "doInBackground", ex.getMessage());
			}
			return data;
		}

		@Override
		public void cancel() {
			// Clearing mTask marks that no task is running, and cancelNetRequest aborts a post
			// that is still in flight.
			super.cancel(true);
			mTask = null;
			if (mNetWork != null)
				mNetWork.cancelNetRequest();
		}

		@Override
		protected void onPostExecute(SyncPage data) {
			super.onPostExecute(data);
			mTask = null;
			if (data != null) {
				mData = data;
				// All conditions must hold: remind is 1, the URL is a network URL, the version has
				// no path characters and differs from Config.getVersion() ignoring case. For
				// example, version "2.1" against a current "2.0" sets has_new_ver to 1 and
				// new_file to "local_2.1.apk".
				if (mData != null && mData.getVersion() != null && mData.getVersion().getNew_version_remind() != null
						&& mData.getVersion().getNew_version_remind() == 1 && mData.getVersion().getNew_version_url() != null
						&& URLUtil.isNetworkUrl(mData.getVersion().getNew_version_url())
						&& mData.getVersion().getNew_version() != null && isPlainFileName(mData.getVersion().getNew_version())
						&& !Config.getVersion().equalsIgnoreCase(mData.getVersion().getNew_version()) ) {
					mData.getVersion().setHas_new_ver(1L);
					mData.getVersion().setNew_file("local_" + mData.getVersion().getNew_version() + ".apk");
				} 
				// The GPU switch is on only when config exists and use_gpu is exactly 1; a missing
				// config or any other value turns it off.
				Long use_gpu = mData.getConfig() != null ? mData.getConfig().getUse_gpu() : null;
				if( use_gpu != null && use_gpu == 1 ){
					LocalApplication.getApp().setGpuOpen(true);
				}else {
					LocalApplication.getApp().setGpuOpen(false);
				}
				mLoadDataMode = MODE_REFRESH;
				if (mLoadDataCallBack != null) {
					mLoadDataCallBack.callback(data);
				}
			} else {
				// Example: after updateRetryTimes(0), failures 1 to 9 each call back with null,
				// and the 10th sets MODE_STOP silently.
				mHaveRetry++;
				if (mHaveRetry < 10) {
					mLoadDataMode = MODE_NEED_RETRY;
					if (mLoadDataCallBack != null) {
						mLoadDataCallBack.callback(null);
					}
				} else {
					mLoadDataMode = MODE_STOP;
				}
			}
		}
	}

	@Override
	protected boolean LoadData() {
		return true;
	}

	@Override
	public boolean cancelLoadData() {
		if (mTask != null)
			mTask.cancel();
		return true;
	}

	public void updateRetryTimes(int times){
		this.mHaveRetry = times;
	}

	/**
	 * Rejects '/', '\' and NUL so the version string can be placed in the file name
	 * "local_<version>.apk".
	 */
	private static boolean isPlainFileName(String name) {
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
	}
}
