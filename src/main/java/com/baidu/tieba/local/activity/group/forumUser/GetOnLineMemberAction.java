/*
 * Background action that fetches the online users of one forum for the current location and hands
 * them to the group screen. doInBackground first runs prepareParam, which fills in the forum id
 * and name, the coordinates and the user id; if any of these is missing, it returns null without
 * sending a request. onPostExecute passes a non-null result to the activity's view with
 * setUserPage and then asks the activity to refresh the user list. It stops quietly if the
 * activity or its view is gone.
 */
package com.baidu.tieba.local.activity.group.forumUser;

import android.text.TextUtils;

import com.baidu.tieba.local.activity.group.LocalGroupActivity;
import com.baidu.tieba.local.activity.group.LocalGroupView;
import com.baidu.tieba.local.data.ForumData;
import com.baidu.tieba.local.data.OnLineUsers;
import com.baidu.tieba.local.dataService.HTTPGroupService;
import com.baidu.tieba.local.dataService.SharedPreferencesService;
import com.baidu.tieba.local.model.AccountModel;

public class GetOnLineMemberAction extends ForumGroupAction {

	public GetOnLineMemberAction(LocalGroupActivity ctx, ForumData f, String lat, String lon) {
		super(ctx);
		setPriority(3);
		forum = f;
		latitude = lat;
		longitude = lon;
	}

	Long forumID;
	String forumName;
	ForumData forum;
	String userID;
	String longitude;
	String latitude;

	/**
	 * Returns true only when the forum has an id and a non-empty name, both coordinates are
	 * available and an account is logged in.
	 */
	boolean prepareParam() {
		boolean rtn = false;

		if (forum == null)
			return rtn;
		forumID = forum.getId();
		forumName = forum.getName();

		if (forumID == null)
			return rtn;
		if (TextUtils.isEmpty(forumName))
			return rtn;

		// Missing coordinates fall back to the last saved latitude and longitude pair; if either
		// is still empty, the request is abandoned.
		if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
			String addresses[] = SharedPreferencesService.getInstance()
					.getLastLatitudeAndLongitude();
			if (addresses != null && addresses.length >= 2) {
				latitude = addresses[0];
				longitude = addresses[1];
			}
			if (TextUtils.isEmpty(latitude))
				return rtn;
			if (TextUtils.isEmpty(longitude))
				return rtn;
		}

		if (AccountModel.getInstance().isLogin()) {
			long id = AccountModel.getInstance().getUid();
			userID = String.valueOf(id);
			rtn = true;
		} else {
			userID = null;
			rtn = false;
		}

		return rtn;
	}

	@Override
	protected Object doInBackground(Object... params) {
		OnLineUsers users = null;

		if (!prepareParam())
			return users;

		http = new HTTPGroupService();
		users = http.getForumOnLineUser(userID, longitude, latitude, forumName,
				String.valueOf(forumID));
		return users;
	}

	@Override
	protected void onPostExecute(Object result) {

		if (result == null)
			return;

		OnLineUsers page = (OnLineUsers) result;
		LocalGroupActivity act = mWeakAct.get();
		if (act == null)
			return;
		LocalGroupView v = act.getmView();
		if (v == null)
			return;

		v.setUserPage(page);
		act.refreshUserListUI();

	}

	static int show = 0;
	HTTPGroupService http;

}
