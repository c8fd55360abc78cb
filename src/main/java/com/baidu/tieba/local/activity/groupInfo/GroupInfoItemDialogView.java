/*
 * Builds a small popup menu of actions for one group member: person info, chat, kick, delete, and
 * appoint or cancel admin. It also shows a yes/no dialog to confirm deleting a member. The owning
 * activity handles the clicks on every menu button and both confirm buttons. It learns which
 * member was tapped from the Long tag on some buttons or from getCurDataIdx. The views are
 * inflated on the first call to show, so every button getter returns null until show has run once.
 * getDialogConfirmDelete stays null until showConfirmDelMemDialog has run.
 */
package com.baidu.tieba.local.activity.groupInfo;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.baidu.adp.base.BdBaseActivity;
import com.baidu.adp.base.BdBaseView;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.tieba.local.R;

/**
 * Holds one reusable menu dialog and one reusable confirm dialog per activity. show reconfigures
 * button visibility on every call instead of rebuilding the views.
 */
public class GroupInfoItemDialogView extends BdBaseView {
	private View mDialogView = null;
	private BdBaseActivity mContext = null;
	private AlertDialog mDialog = null;
	private Button mBtnPersonInfo = null;
	private Button mBtnAt = null;
	private Button mBtnChat = null;
	private Button mBtnKick = null;
	private Button mBtnDelete = null;
	
	private Button mBtnAppointAdmin = null;
	private Button mBtnCancelAdmin = null;
	
	private View mDivider1 = null;
	private View mDivider2 = null;
	private View mDivider3 = null;
	private View mDivider4 = null;
	private View mDivider5 = null;
	private View mDivider6 = null;
	private AlertDialog dialogConfirmDelete = null;
	/**
	 * Stays -1 until the first show call, then holds the index passed to the latest show.
	 */
	private int curDataIdx = -1;


	public GroupInfoItemDialogView(BdBaseActivity context) {
		super(context);
		mContext = context;
	}

	/**
	 * x is a pixel offset from the horizontal center and y is a pixel offset from the top, because
	 * of the gravity set below. Kick and delete, with their dividers, appear only when isAdmin is
	 * true. Chat is hidden when noAdmin is true. Example: isAdmin=true, noAdmin=false,
	 * creator=true, appointedAdmin=false shows chat, kick, delete and appoint, and hides cancel.
	 */
	public void show(int x,int y, int index, boolean isAdmin, 
			boolean noAdmin, boolean creator, boolean appointedAdmin) {
		// mDialog being null means initView has never run, so none of the button or divider fields
		// are set yet.
		if (mDialog == null) {
			initView();
		}
		if(isAdmin) {
			mDivider3.setVisibility(View.VISIBLE);
			mBtnKick.setVisibility(View.VISIBLE);
		}else{
			mDivider3.setVisibility(View.GONE);
			mBtnKick.setVisibility(View.GONE);
		}

		if(noAdmin) {
			mDivider1.setVisibility(View.GONE);
			mBtnChat.setVisibility(View.GONE);
		} else {
			mDivider1.setVisibility(View.VISIBLE);
			mBtnChat.setVisibility(View.VISIBLE);
		}
		
		if(isAdmin) {
			mDivider4.setVisibility(View.VISIBLE);
			mBtnDelete.setVisibility(View.VISIBLE);
		} else {
			mDivider4.setVisibility(View.GONE);
			mBtnDelete.setVisibility(View.GONE);
		}
		
		// At most one of appoint and cancel is visible, and only when the user is both admin and
		// creator. appointedAdmin picks which one. In every other case both are hidden.
		if(!appointedAdmin && isAdmin && creator) {
			mDivider5.setVisibility(View.VISIBLE);  
			mBtnAppointAdmin.setVisibility(View.VISIBLE);
			mDivider6.setVisibility(View.GONE);  
			mBtnCancelAdmin.setVisibility(View.GONE);
		} else if(appointedAdmin && isAdmin && creator) {
			mDivider5.setVisibility(View.GONE);
			mBtnAppointAdmin.setVisibility(View.GONE); 
			mDivider6.setVisibility(View.VISIBLE);
			mBtnCancelAdmin.setVisibility(View.VISIBLE);
		} else {
			mDivider5.setVisibility(View.GONE);
			mBtnAppointAdmin.setVisibility(View.GONE);
			mDivider6.setVisibility(View.GONE);
			mBtnCancelAdmin.setVisibility(View.GONE);
		}
		
		// show() runs the dialog's onCreate, which installs the stock AlertDialog layout. Setting
		// the content view afterwards replaces that layout with the inflated menu, so this order
		// must stay.
		mDialog.show();
		mDialog.setContentView(mDialogView);
		// 关键在下面的几个参数
		WindowManager.LayoutParams wmParams = mDialog.getWindow().getAttributes();

		// With TOP | CENTER_HORIZONTAL, x shifts the window sideways from center and y moves it
		// down from the top. The width is fixed at 152dp converted to pixels for the current
		// density.
		wmParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		wmParams.x = x; // 距离center的横向偏移
		wmParams.y = y;
		wmParams.alpha = 1.0f; // 透明度
		wmParams.width = BdUtilHelper.dip2px(mContext, 152);
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mDialog.getWindow().setAttributes(wmParams);

		// Only these four buttons carry the index, boxed as Long. Delete, appoint and cancel get
		// no tag, so their handlers must read getCurDataIdx, which holds the same value.
		mBtnAt.setTag((long)index);
		mBtnChat.setTag((long)index);
		mBtnKick.setTag((long)index);
		mBtnPersonInfo.setTag((long)index);
		setCurDataIdx(index);
	}
	
	/**
	 * Closes the menu first so that only the confirmation is on screen. The dialog is built once
	 * and reused. Both of its buttons report to the activity, which can match the dialog through
	 * getDialogConfirmDelete.
	 */
	public void showConfirmDelMemDialog() {
		if(mDialog != null)
			mDialog.dismiss();
		if(dialogConfirmDelete == null)
			dialogConfirmDelete = new AlertDialog.Builder(mContext)
			.setPositiveButton(mContext.getString(R.string.alert_yes_button), mContext)
			.setNegativeButton(mContext.getString(R.string.alert_no_button), mContext)
			.setTitle(mContext.getString(R.string.alerm_title))
			.setMessage(mContext.getString(R.string.delete_group_member_confirm)).create();
		dialogConfirmDelete.show();
	}

	/**
	 * AlertDialog's (Context, theme) constructor is protected, which is why an empty anonymous
	 * subclass is created here. Every button's click listener is the activity.
	 */
	private void initView() {
		mDialog = new AlertDialog(mContext, R.style.dialog) { };
		mDialog.setCanceledOnTouchOutside(true);
		mDialogView = mContext.getLayoutInflater().inflate(R.layout.group_click_photo_view, null);

		mBtnAt = (Button) mDialogView.findViewById(R.id.btn_mored_at);
		// The At button and divider 2 are hidden here, and show never makes them visible again.
		mBtnAt.setVisibility(View.GONE);
		mBtnAt.setOnClickListener(mContext);
		
		mBtnChat = (Button) mDialogView.findViewById(R.id.btn_mored_gotochat);
		mBtnChat.setOnClickListener(mContext);
		
		mBtnKick = (Button) mDialogView.findViewById(R.id.btn_mored_kick);
		mBtnKick.setOnClickListener(mContext);
		
		mBtnDelete = (Button) mDialogView.findViewById(R.id.btn_member_delete);
		mBtnDelete.setOnClickListener(mContext);
		// Delete, appoint and cancel start hidden. Each show call then sets their visibility from
		// its flags.
		mBtnDelete.setVisibility(View.GONE);

		mBtnPersonInfo = (Button) mDialogView.findViewById(R.id.btn_mored_personinfo);
		mBtnPersonInfo.setOnClickListener(mContext);
		
		mBtnAppointAdmin = (Button) mDialogView.findViewById(R.id.appoint_group_admin);
		mBtnAppointAdmin.setOnClickListener(mContext);
		mBtnAppointAdmin.setVisibility(View.GONE);
		
		mBtnCancelAdmin = (Button) mDialogView.findViewById(R.id.cancel_group_admin);
		mBtnCancelAdmin.setOnClickListener(mContext);
		mBtnCancelAdmin.setVisibility(View.GONE);
		
		mDivider1 = mDialogView.findViewById(R.id.img_click_photo_divider1);
		mDivider2 = mDialogView.findViewById(R.id.img_click_photo_divider2);
		mDivider2.setVisibility(View.GONE);
		mDivider3 = mDialogView.findViewById(R.id.img_click_photo_divider3);
		mDivider4 = mDialogView.findViewById(R.id.img_click_photo_divider4);
		mDivider4.setVisibility(View.GONE);
		mDivider5 = mDialogView.findViewById(R.id.img_click_photo_divider5);
		mDivider5.setVisibility(View.GONE);
		mDivider6 = mDialogView.findViewById(R.id.img_click_photo_divider6);
		mDivider6.setVisibility(View.GONE);
	}

	/**
	 * Closes only the menu. The delete confirmation dialog is left as it is.
	 */
	public void dismiss() {
		if (mDialog != null)
			mDialog.dismiss();
	}

	public Button getBtnAt() {
		return this.mBtnAt;
	}
	
	public Button getBtnPersonInfo() {
		return mBtnPersonInfo;
	}

	public Button getBtnKick() {
		return mBtnKick;
	}

	public Button getBtnChat() {
		return mBtnChat;
	}
	
	public Button getmBtnDelete() {
		return mBtnDelete;
	}

	public AlertDialog getDialogConfirmDelete() {
		return dialogConfirmDelete;
	}

	public int getCurDataIdx() {
		return curDataIdx;
	}

	public void setCurDataIdx(int curDataIdx) {
		this.curDataIdx = curDataIdx;
	}
	
	public Button getBtnAppointAdmin() {
		return mBtnAppointAdmin;
	}
	
	public Button getBtnCancelAdmin() {
		return mBtnCancelAdmin;
	}
}
