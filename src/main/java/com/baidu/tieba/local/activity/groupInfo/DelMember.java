/*
 * Action that removes a group member on the server and reports the result on the group info
 * screen. doInBackground passes its params straight to HTTPGroupService.delMember and returns the
 * service, or null if the activity is already gone. On success, onPostExecute hides the loading
 * indicator, refreshes the screen and shows a toast. On failure it shows the server's error code
 * and message, or a generic failure toast when either one is missing.
 */
package com.baidu.tieba.local.activity.groupInfo;

import android.text.TextUtils;

import com.baidu.tieba.local.R;
import com.baidu.tieba.local.dataService.HTTPGroupService;

public class DelMember extends GroupInfoAction {

	public DelMember(GroupInfoActivity act) {
		super(act);
	}

	@Override
	 protected HTTPGroupService doInBackground(Object... params) {

        HTTPGroupService http = null;
        GroupInfoActivity act = (GroupInfoActivity) mWeakAct.get();
        if(act == null)
        	return http;
        
		http = new HTTPGroupService().delMember(params);
		if(http == null)
			return http;
		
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
        	act.refresh();
        	showToast(R.string.delete_group_member_success);
        }else{
        	Long errNo = http.getErrno();
        	String errMsg = http.getErrmsg();
        	if(errNo == null || TextUtils.isEmpty(errMsg)){
            	showToast(R.string.delete_group_member_fail);
        	}else{
        		act.showResult(http.getErrno().intValue(), http.getErrmsg());
        	}
        }
    }
}
