/*
 * Builds and controls the share screen for ShareActivity: the group list with its empty prompt, a
 * loading layer, and three dialogs (preview, success, failure). Each dialog is created on its
 * first show and reused afterwards. Because of this, the button getters return null until the
 * matching dialog has been shown once. ShareActivity listens to the back area, the list items and
 * every dialog button, and it matches clicks against these getters. destroy hides the loading
 * layer and dismisses every dialog.
 */
package com.baidu.tieba.local.activity.sharePost;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.adp.base.BdBaseView;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.msg.MsgDialogView;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.ShareData;

import java.util.List;

public class ShareView extends BdBaseView
{
	private ShareActivity mContext;
	private LinearLayout mLayBack = null;
	private ListView mList = null;
	private ShareAdapter mAdapter = null;
	
	// 转发对话框
	private ShareDialogView mShareDialogView = null;
	private Dialog mShareDialog = null;
	
	// 转发成功对话框
	private Dialog mSucDialog = null;
	// 转发失败对话框
	private Dialog mFailDialog = null;
	private MsgDialogView mSucDialogView = null;
	private MsgDialogView mFailDialogView = null;
	
	private RelativeLayout mLayPromt = null;
	private RelativeLayout mLayLoading = null;
	public ShareView(ShareActivity activity)
	{
		super(activity);
		mContext = activity;
		// The content view must be set before init, because init looks up every child view in it.
		activity.setContentView(R.layout.share_share_activity);
		init(activity);
	}
	
	private void init( ShareActivity activity )
	{
		mLayBack = (LinearLayout) activity.findViewById(R.id.lay_title_back);
		mLayBack.setOnClickListener(activity);
				
		mList = (ListView) activity.findViewById(R.id.mem_list);
		mAdapter = new ShareAdapter(activity);		
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(activity);
		
		mLayPromt = (RelativeLayout) activity.findViewById(R.id.lay_prompt);	
		mLayPromt.setVisibility(View.GONE);
		
		mLayLoading = (RelativeLayout)activity.findViewById(R.id.lay_loading);
		mLayLoading.setVisibility(View.GONE);
	}
	
	public LinearLayout getLayBack()
	{
		return mLayBack;
	}
	public Button getRelayBtn()
	{
		return mShareDialogView!=null ? mShareDialogView.getOkBtn() : null;
	}
	public Button getCancelBtn()
	{
		return mShareDialogView!=null ? mShareDialogView.getCancelBtn() : null;  
	}
	public Button getRelayCompleteBtn()
	{
		return mSucDialogView!=null ? mSucDialogView.getCanceButton() : null;  
	}
	public Button getEnterMsgBtn()
	{
		return mSucDialogView!=null ? mSucDialogView.getOkButton() : null;
	}
	public Button getFailRetry()
	{
		return mFailDialogView!=null ? mFailDialogView.getOkButton() : null;
	}
	public Button getFailCancel()
	{
		return mFailDialogView!=null ? mFailDialogView.getCanceButton() : null;
	}
	/**
	 * A null or empty list shows the prompt and hides the list. The adapter still receives the
	 * data, even when it is null.
	 */
	public void setData( List<GroupData> data )
	{
		if( data == null || data.size() == 0)
		{
			mLayPromt.setVisibility(View.VISIBLE);
			mList.setVisibility(View.GONE);
		}
		else
		{
			mLayPromt.setVisibility(View.GONE);
			mList.setVisibility(View.VISIBLE);
		}
		if( mAdapter != null)
		{			
			mAdapter.setData(data);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns null when there is no adapter or the item at position is not a GroupData.
	 */
	public GroupData getItemData(int position)
	{
		if(mAdapter!=null)
		{
			Object data = mAdapter.getItem(position);
			if( data instanceof GroupData)
			{
				return (GroupData) data;
			}
		}
		return null;
	}	
	/**
	 * The first call builds the dialog view and the Dialog. Later calls only refresh the data and
	 * show the same instance again.
	 */
	public void showShareDialog(ShareActivity activity,final ShareData data)
	{
		if(mShareDialog == null)
		{
			mShareDialogView = new ShareDialogView(activity);
			mShareDialog = new Dialog(mContext,R.style.common_dialog);
			mShareDialog.setCancelable(true);
			// The back key can cancel the dialog, but touches outside it do not.
			mShareDialog.setCanceledOnTouchOutside(false);
			Window window = mShareDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			window.setGravity(Gravity.CENTER_VERTICAL);
			window.setAttributes(lp);
			int width = BdUtilHelper.dip2px(mContext, 252);
			// 252 dp wide, with -2 meaning wrap-content height.
			mShareDialog.setContentView(mShareDialogView.getRootView(),
					new ViewGroup.LayoutParams(width,-2));
		}
		mShareDialogView.setData(data);
		mShareDialog.show();
	}	
	public void dismissShareDialog()
	{
		if(mShareDialog != null)
		mShareDialog.dismiss();
	}
	
	/**
	 * In this dialog, OK leads to the group's message list and cancel finishes the share.
	 * ShareActivity reaches them through getEnterMsgBtn and getRelayCompleteBtn.
	 */
	public void showDiaRelaySuc()
	{
		if( mSucDialog == null)
		{
			mSucDialogView = new MsgDialogView(mContext);
			mSucDialogView.setCanceButtonText(mContext.getString(R.string.relay_complete));
			mSucDialogView.setOKBttonText(mContext.getString(R.string.enter_msg));
			mSucDialogView.setMessage(mContext.getString(R.string.relay_suc));
			
			mSucDialog = new Dialog(mContext,R.style.common_dialog);
			mSucDialog.setCancelable(true);
	        mSucDialog.setCanceledOnTouchOutside(false);
	        
	        Window window = mSucDialog.getWindow();
	        WindowManager.LayoutParams lp = window.getAttributes();
	        window.setGravity(Gravity.CENTER_VERTICAL);
	        window.setAttributes(lp);
			  int width = BdUtilHelper.dip2px(mContext, 252);
			  mSucDialog.setContentView(mSucDialogView.getRootView(),
			    new ViewGroup.LayoutParams(width,-2));
	        
		}
		mSucDialog.show();
	}
	
	public void dismissDiaRelaySuc()
	{
		if(mSucDialog != null)
			mSucDialog.dismiss();
	}
	
	/**
	 * In this dialog, OK retries the share and cancel only closes it. ShareActivity reaches them
	 * through getFailRetry and getFailCancel.
	 */
	public void showDiaRelayFail()
	{
		if( mFailDialog == null)
		{
			mFailDialogView = new MsgDialogView(mContext);
			mFailDialogView.setCanceButtonText(mContext.getString(R.string.relay_cancel));
			mFailDialogView.setOKBttonText(mContext.getString(R.string.relay_retry));
			mFailDialogView.setMessage(mContext.getString(R.string.relay_fail));
			
			mFailDialog = new Dialog(mContext,R.style.common_dialog);
			mFailDialog.setCancelable(true);
			mFailDialog.setCanceledOnTouchOutside(false);
	        
	        Window window = mFailDialog.getWindow();
	        WindowManager.LayoutParams lp = window.getAttributes();
	        window.setGravity(Gravity.CENTER_VERTICAL);
	        window.setAttributes(lp);
			  int width = BdUtilHelper.dip2px(mContext, 252);
			  mFailDialog.setContentView(mFailDialogView.getRootView(),
			    new ViewGroup.LayoutParams(width,-2));
	        
		}
		mFailDialog.show();
	}
	
	public void dismissDiaRelayFail()
	{
		if(mFailDialog != null)
			mFailDialog.dismiss();
	}
	public void loading(boolean visible)
	{		
		if(visible)
		{
			mLayLoading.setVisibility(View.VISIBLE);
		}
		else
		{
			mLayLoading.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Each dismiss helper does nothing for a dialog that was never created, so destroy works in
	 * any state.
	 */
	@Override
	public void destroy()
	{		
		mLayLoading.setVisibility(View.GONE);
		dismissDiaRelayFail();		
		dismissDiaRelaySuc();
		dismissShareDialog();
	}
}
