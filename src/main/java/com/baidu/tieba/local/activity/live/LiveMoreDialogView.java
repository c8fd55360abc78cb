/*
 * Shows a small popup menu with four history buttons (all, text, picture, voice) next to an anchor
 * view. The dialog and its buttons are built once in the constructor. Each button forwards a click
 * to the LiveMsgListener and then dismisses the popup. show positions the window from the anchor's
 * coordinates.
 */
package com.baidu.tieba.local.activity.live;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.baidu.adp.base.BdBaseActivity;
import com.baidu.adp.base.BdBaseView;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.msg.MsglistActivity;

public class LiveMoreDialogView extends BdBaseView{

	private final int DIALOG_WIDTH = 136;
	
	private BdBaseActivity mContex;
	private LiveMsgListener mLiveMsgListener = null;
	private View mDialogView = null;
	private Button mBtnAllHistory = null;
	private Button mBtnPicHistory = null;
	private Button mBtnVoiceHistory = null;
	private Button mBtnTextHistory = null;
	private AlertDialog mDiaMore = null;
	
	/**
	 * The listener defaults to the owning activity. setLiveMsgListener can replace it later.
	 */
	public LiveMoreDialogView(MsglistActivity context){
		super(context);
		mContex = context;
		initView();	
		mLiveMsgListener = context;
	}
	
	public void setLiveMsgListener(LiveMsgListener l){
		this.mLiveMsgListener = l;
	}
	
	private void initView(){
		// The guard makes the setup run once. Later calls with the dialog already built do
		// nothing.
		if(mDiaMore == null){
			mDiaMore = new AlertDialog(mContex, R.style.dialog){			};
			mDiaMore.setCanceledOnTouchOutside(true);
			mDialogView = mContex.getLayoutInflater().inflate(R.layout.msg_live_more_view, null);
			
			mBtnAllHistory = (Button) mDialogView.findViewById(R.id.btn_all_history);
			mBtnAllHistory.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Each button passes null as the LiveData, because the menu has no record of
					// its own.
					mLiveMsgListener.onTotalMsgClicked(v, null);	
					LiveMoreDialogView.this.dismiss();
				}
			});
			mBtnTextHistory = (Button) mDialogView.findViewById(R.id.btn_text_history);
			mBtnTextHistory.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					mLiveMsgListener.onTextMsgClicked(v, null);
					LiveMoreDialogView.this.dismiss();
				}
			});
			mBtnPicHistory = (Button) mDialogView.findViewById(R.id.btn_pic_history);
			mBtnPicHistory.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					mLiveMsgListener.onPicMsgClicked(v, null);
					LiveMoreDialogView.this.dismiss();
				}
			});
			mBtnVoiceHistory = (Button) mDialogView.findViewById(R.id.btn_voice_history);
			mBtnVoiceHistory.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					mLiveMsgListener.onVoiceMsgClicked(v, null);
					LiveMoreDialogView.this.dismiss();
				}
			});
			
		}
	}
	
	public void show(View v, int headHeight){
		// The custom layout is set after show, once the dialog has been created, so it replaces
		// the content the AlertDialog installs on creation.
		mDiaMore.show();
		mDiaMore.setContentView(mDialogView);
		WindowManager.LayoutParams wmParams = mDiaMore.getWindow().getAttributes();
		// Coordinates combine the anchor with its parent's offset, plus headHeight vertically. For
		// example, anchor left 20 in a parent at 300 gives 320, and anchor top 10 in a parent at 0
		// with a 48 header gives 58.
		int left = v.getLeft() + ((View)v.getParent()).getLeft();
		int top = v.getTop();
		int top2 = ((View)v.getParent()).getTop();
		top = top + top2 + headHeight;
		
		wmParams.x = left;
		wmParams.y = top;
		// If either coordinate is 0, the popup is centred instead of placed.
		if (left == 0 || top == 0) {
			wmParams.gravity = Gravity.CENTER;
		} else {
			wmParams.gravity = Gravity.LEFT | Gravity.TOP;
			// Otherwise the window is anchored top-left, moved 136 dp left of the anchor and one
			// pixel up. For example, left 320 at density 2 gives x = 320 - 272 = 48.
			wmParams.x = left - BdUtilHelper.dip2px(mContex, DIALOG_WIDTH);
			wmParams.y = top - 1;
		}
		wmParams.alpha = 1.0f;  
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mDiaMore.getWindow().setAttributes(wmParams);
	}
 
	/**
	 * Safe to call before the dialog exists. Each button calls this after notifying the listener.
	 */
	public void dismiss(){
		if(mDiaMore != null){
			mDiaMore.dismiss();
		}
	}
}
