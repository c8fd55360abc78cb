/*
 * Action that dismisses the current group on the server and then leaves the group info screen.
 * doInBackground sends the params through HTTPGroupService.dismiss and, on success, removes the
 * stored group info through GroupInfoModel. onPostExecute hides the loading indicator. It then
 * either shows a success toast and opens GroupTabActivity, or shows the server's error code and
 * message, falling back to a generic failure toast.
 */
package com.baidu.tieba.local.activity.groupInfo;

import android.text.TextUtils;

import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.group.LocalGroupActivity;
import com.baidu.tieba.local.activity.group.MyGroupActivity;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.dataService.HTTPGroupService;
import com.baidu.tieba.local.model.GroupInfoModel;

public class DismissGroup extends GroupInfoAction {

	public DismissGroup(GroupInfoActivity act) {
		super(act);
	}

	/* (non-Javadoc)
	 * @see <a>com.baidu.tieba.local.lib.Action#doInBackground(java.lang.Object[])</a>
	 */
	@Override
	protected HTTPGroupService doInBackground(Object... params) {
        HTTPGroupService http = null;
        
        GroupInfoActivity act = (GroupInfoActivity) mWeakAct.get();
        if(act == null)
        	return http;
        
		http = new HTTPGroupService().dismiss(params);
		if(http == null)
			return http;
		
		// On success the cached info for this forum and group is removed here, on the background
		// thread, before the UI step runs.
		boolean result = http.isSuccess();
        if(result){
        	GroupInfoModel.removeGroupInfo(act.getmForumData(), act.getmGroupData());
        }
        
        return http;
	}
    
	@Override
    protected void onPostExecute(Object obj) {
		
        super.onPostExecute(obj);
        
        if(obj == null)
            return;
        HTTPGroupService http = (HTTPGroupService)obj;
        
        boolean result = http.isSuccess();
        
    	GroupInfoActivity act = (GroupInfoActivity) mWeakAct.get();
        if(act == null)
        	return;
        
        act.setLoadingVisiblity(false);
        
        if(result){
        	showToast(R.string.dismiss_success);
            // Marks both group lists for reloading, then returns to the group tab screen.
            MyGroupActivity.isNeedRefreshLocal = true;
            LocalGroupActivity.isNeedRefreshLocal = true;
            startActivity(GroupTabActivity.class);
        }else{
        	Long errNo = http.getErrno();
        	String errMsg = http.getErrmsg();
        	if(errNo == null || TextUtils.isEmpty(errMsg)){
            	showToast(R.string.dismiss_fail);
        	}else{
        		act.showResult(http.getErrno().intValue(), http.getErrmsg());
        	}
        }
    }
}
