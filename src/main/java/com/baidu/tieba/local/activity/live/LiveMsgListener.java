/*
 * Callbacks a live message screen receives for taps on its controls. Each gets the tapped view and
 * a LiveData record, which may be null; for example, LiveMoreDialogView passes null.
 */
package com.baidu.tieba.local.activity.live;

import android.view.View;

import com.baidu.tieba.local.data.LiveData;

public interface LiveMsgListener {
	public void onRewardFlowerClicked(View v,LiveData data);
    public void onFlowerHistoryClicked(View v,LiveData data);
	public void onMoreMsgClicked(View v,LiveData data);
	public void onTextMsgClicked(View v,LiveData data);
	public void onPicMsgClicked(View v,LiveData data);
	public void onVoiceMsgClicked(View v,LiveData data);
	public void onTotalMsgClicked(View v,LiveData data);
    public void onReceivedFlowerAnimComplete(View v,LiveData data);
}
