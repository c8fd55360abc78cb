/*
 * Sends a change of the user's location switch to the server on a background thread and undoes it
 * locally if the server rejects it. doInBackground updates the cached account's locate flag first,
 * calls setLocation, and writes the account to SQLite only when errno is 0. onPostExecute reads
 * errno from the same HTTPAccountService instance, so http is state shared between the two phases.
 * On a nonzero errno it shows the server message, restores the flag and flips the switch back.
 */
package com.baidu.tieba.local.activity.personal;

import android.text.TextUtils;

import com.baidu.adp.widget.BdSwitchView.BdSwitchView;
import com.baidu.tieba.local.data.AccountData;
import com.baidu.tieba.local.data.SetLocationPage;
import com.baidu.tieba.local.dataService.HTTPAccountService;
import com.baidu.tieba.local.dataService.SQLiteAccountService;
import com.baidu.tieba.local.lib.Action;
import com.baidu.tieba.local.model.AccountModel;

import java.lang.ref.WeakReference;

/**
 * 异步更改位置开关，因为更改的是网络端的参数；
 * 失败时提示错误并把开关拨回
 */
public class LocationSetAction extends Action {

	HTTPAccountService http;
	boolean isOn;
	String uid;
	/**
	 * Held weakly so a pending task does not keep a closed SettingActivity alive; it is
	 * null-checked before use.
	 */
	protected WeakReference<SettingActivity> mWeakAct = null;
	SQLiteAccountService sql;

	public LocationSetAction(SettingActivity act, boolean ison, String userid) {
		super(act);
		isOn = ison;
		this.uid = userid;
		mWeakAct = new WeakReference<SettingActivity>(act);
	}

	@Override
	protected Object doInBackground(Object... params) {

		SetLocationPage page = null;
		// An empty uid returns before http is created, so onPostExecute then does nothing.
		if (TextUtils.isEmpty(uid))
			return null;
		try {
			http = new HTTPAccountService();
			AccountData acc = AccountModel.getInstance().getAccount();
			if (acc != null) {
				// 开启时记为0，关闭时记为1
				acc.setLocate(isOn ? 0L : 1L);
			}
			page = http.setLocation(isOn, uid);

			Long errNo = http.getErrno();
			// With a null errno, the account is neither saved nor reverted afterwards.
			if (errNo != null && errNo == 0) {
				// 此处需要向数据库写入
				sql = new SQLiteAccountService();
				sql.saveAccount(acc);

			}
		} catch (Exception e) {
			e.printStackTrace();
			page = null;
		}

		return page;

	}

	@Override
	protected void onPostExecute(Object result) {
		if (http != null) {
			Long errNo = http.getErrno();
			if (errNo != null) {

				try {
					if (errNo != 0) {
						showToast(http.getErrmsg());
						// 账号里先改掉的开关值也还原
						AccountModel.getInstance().getAccount().setLocate(isOn ? 1L : 0L);
						SettingActivity act = mWeakAct.get();
						if (act != null) {
							SettingView v = act.getmView();

							if (v != null) {
								BdSwitchView switchView = v.getmSwitcherLocation();
								// The listener is detached around toggle so the programmatic flip
								// back does not reach the activity's change handler, then it is
								// reattached.
								switchView.setOnSwitchStateChangeListener(null);
								switchView.toggle();
								switchView.setOnSwitchStateChangeListener(act);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

}
