/*
 * Builds the top-right "more" menu of the group info screen, with edit, set-top, unset-top, share
 * and dismiss-group entries. The set-top entry opens a label-selection dialog built around
 * GroupInfoSelectLabelView. That dialog is created on the first set-top click and reused after
 * that. The file also holds two reusable yes/no confirmations, one for setting top and one for
 * dismissing the group. The activity handles most clicks and all confirm buttons. Set-top is
 * handled here. Views are inflated on the first show call. getBtnOk, getBtnCancel and
 * getSelectLabelView return null until set-top has been clicked once.
 */
package com.baidu.tieba.local.activity.groupInfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.adp.base.BdBaseActivity;
import com.baidu.adp.base.BdBaseView;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.tieba.local.R;

/**
 * Owns four dialogs: the menu, two confirmations and the label picker. dismiss closes whichever of
 * them exist.
 */
public class GroupInfoMoredialogView extends BdBaseView {

	private BdBaseActivity mContex;
	private View mDialogView = null;
	private Button mBtnEdit = null;
	private Button mBtnSetTop = null;
	private Button mBtnUnSetTop = null;

	private View mImgGroupDivider = null;

	private LinearLayout mLayoutDismiss = null;
	
	private LinearLayout mLayoutShare = null;
	
	private Button mBtnDismiss = null;
	
	private AlertDialog mDiaMore = null;
	private AlertDialog mDiaConfirm = null;
	private AlertDialog mDiaConfirmDismiss = null;
	private Dialog mDiaSelectLabel = null;

	private GroupInfoSelectLabelView mSelectLabelView = null;
	
	private Button mBtnShareToTb = null;

	public GroupInfoMoredialogView(BdBaseActivity context) {
		super(context);
		mContex = context;
	}

	/**
	 * Each flag shows or hides its entry. The divider appears only when edit is visible together
	 * with set-top or unset-top. Example: editable=true, cnaSetTop=false, canUnSetTop=true shows
	 * edit, unset-top and the divider. headerHeight sets the vertical position.
	 */
	public void show(boolean editable, boolean cnaSetTop, boolean canUnSetTop, boolean canDismiss, int headerHeight, boolean canShare) {
		if (mDiaMore == null) {
			initView();
		}

		// set View
		mImgGroupDivider.setVisibility(View.GONE);
		if (editable) {
			mBtnEdit.setVisibility(View.VISIBLE);
		} else {
			mBtnEdit.setVisibility(View.GONE);
		}
		
		if(cnaSetTop) {
			mBtnSetTop.setVisibility(View.VISIBLE);
			if(editable)
				mImgGroupDivider.setVisibility(View.VISIBLE);
		} else {
			mBtnSetTop.setVisibility(View.GONE);
		}
		
		if(canUnSetTop) {
			mBtnUnSetTop.setVisibility(View.VISIBLE);
			if(editable)
				mImgGroupDivider.setVisibility(View.VISIBLE);
		} else {
			mBtnUnSetTop.setVisibility(View.GONE);
		}
		
		if(canDismiss) {
			mLayoutDismiss.setVisibility(View.VISIBLE);
		} else {
			mLayoutDismiss.setVisibility(View.GONE);
		}
		
		if(canShare) {
			mLayoutShare.setVisibility(View.VISIBLE);
		} else {
			mLayoutShare.setVisibility(View.GONE);
		}
		
		// Content is set after show() so that it replaces the layout AlertDialog installs when it
		// is first shown.
		mDiaMore.show();
		mDiaMore.setContentView(mDialogView);

		// 关键在下面的几个参数
		WindowManager.LayoutParams wmParams = mDiaMore.getWindow().getAttributes();

		// TOP | RIGHT gravity makes x=5 an inset in pixels from the right edge. y = headerHeight
		// places the menu just below a header of that height.
		wmParams.gravity = Gravity.TOP | Gravity.RIGHT;
		wmParams.x = 5;
		wmParams.y = headerHeight;

		wmParams.alpha = 1.0f; // 透明度

		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

		mDiaMore.getWindow().setAttributes(wmParams);
	}
	
	public Button getmBtnShareToTb() {
		return mBtnShareToTb;
	}

	private void initView() {
		mDiaMore = new AlertDialog(mContex, R.style.dialog) {
		};
		mDiaMore.setCanceledOnTouchOutside(true);
		mDialogView = mContex.getLayoutInflater().inflate(
				R.layout.groupinfo_moredialog_view, null);

		mBtnEdit = (Button) mDialogView.findViewById(R.id.btn_edit);
		mBtnEdit.setOnClickListener(mContex);
		
		mBtnUnSetTop = (Button) mDialogView.findViewById(R.id.btn_unset_top);
		mBtnUnSetTop.setOnClickListener(mContex);

		mBtnSetTop = (Button) mDialogView.findViewById(R.id.btn_set_top);
		
		mBtnShareToTb = (Button) mDialogView.findViewById(R.id.btn_share);
		mBtnShareToTb.setOnClickListener(mContex);

		// Set-top is handled here rather than by the activity. It swaps the menu for the label
		// picker.
		mBtnSetTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lazily build the label selection dialog on first use
				if (mDiaSelectLabel == null) {
					mSelectLabelView = new GroupInfoSelectLabelView(mContex);
					mDiaSelectLabel = new Dialog(mContex, R.style.common_dialog);

					mDiaSelectLabel.setCancelable(true);
					mDiaSelectLabel.setCanceledOnTouchOutside(true);
					final Window window = mDiaSelectLabel.getWindow();
					WindowManager.LayoutParams lp = window.getAttributes();
					window.setGravity(Gravity.CENTER_VERTICAL);
					window.setAttributes(lp);
					
					// The picker is as wide as the screen minus 10dp on each side. Example: on a
					// 1080px screen at density 3, the margin is 30px and the width is 1080 - 60 =
					// 1020px.
					int screenWidth = BdUtilHelper.getEquipmentWidth(mContex);
					int marginLeftRight = BdUtilHelper.dip2px(mContex, 10);
					mDiaSelectLabel.setContentView(mSelectLabelView.getRootView(), 
							new ViewGroup.LayoutParams(screenWidth - marginLeftRight*2, 
									ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				// Closes the menu so that only the picker is visible.
				mDiaMore.dismiss();
				mDiaSelectLabel.show();
			}
		});
		
		mBtnDismiss = (Button) mDialogView.findViewById(R.id.btn_dismiss);
		mBtnDismiss.setOnClickListener(mContex);
		
		mLayoutDismiss = (LinearLayout) mDialogView.findViewById(R.id.ll_dismiss);
		mLayoutDismiss.setVisibility(View.GONE);
		
		mLayoutShare = (LinearLayout) mDialogView.findViewById(R.id.ll_share);
		mLayoutDismiss.setVisibility(View.GONE);

		mImgGroupDivider = (View) mDialogView
				.findViewById(R.id.img_more_group_divider);
	}

	/**
	 * Every field is null-checked, so this is safe to call before show or before any other dialog
	 * has been built.
	 */
	public void dismiss() {
		if(mDiaConfirm != null)
			mDiaConfirm.dismiss();
		if (mDiaMore != null)
			mDiaMore.dismiss();
		if(mDiaSelectLabel != null) {
			mDiaSelectLabel.dismiss();
		}
		if(mDiaConfirmDismiss != null) {
			mDiaConfirmDismiss.dismiss();
		}
	}

	public Button getBtnEdit() {
		return this.mBtnEdit;
	}
	
	public Button getBtnUnSetTop() {
		return this.mBtnUnSetTop;
	}
	
	/**
	 * Returns null until the first set-top click creates mSelectLabelView.
	 */
	public Button getBtnOk() {
		return mSelectLabelView != null ? mSelectLabelView.getOkButton() : null;
	}
	
	public Button getBtnCancel() {
		return mSelectLabelView != null ? mSelectLabelView.getCancelButton() : null;
	}
	
	public AlertDialog getDiaConfirm() {
		return mDiaConfirm;
	}
	
	/**
	 * Built on first use, then reused. Both buttons report to the activity, which can tell this
	 * dialog apart through getDiaConfirm.
	 */
	public void showDiaConfirm() {
		if(mDiaConfirm == null) {
			mDiaConfirm = new AlertDialog.Builder(mContex)
			.setPositiveButton(mContex.getString(R.string.alert_yes_button), mContex)
			.setNegativeButton(mContex.getString(R.string.alert_no_button), mContex)
			.setTitle(mContex.getString(R.string.alerm_title))
			.setMessage(mContex.getString(R.string.set_top_confirm)).create();
		}
		mDiaConfirm.show();
	}
	
	/**
	 * Same pattern as showDiaConfirm, with a dismiss-group message. getmDiaConfirmDismiss returns
	 * this instance.
	 */
	public void showDiaConfirmDismiss() {
		if(mDiaConfirmDismiss == null) {
			mDiaConfirmDismiss = new AlertDialog.Builder(mContex)
			.setPositiveButton(mContex.getString(R.string.alert_yes_button), mContex)
			.setNegativeButton(mContex.getString(R.string.alert_no_button), mContex)
			.setTitle(mContex.getString(R.string.alerm_title))
			.setMessage(mContex.getString(R.string.dismiss_group_confirm)).create();
		}
		mDiaConfirmDismiss.show();
	}

	public GroupInfoSelectLabelView getSelectLabelView() {
		return mSelectLabelView;
	}

	public LinearLayout getmLayoutDismiss() {
		return mLayoutDismiss;
	}

	public void setmLayoutDismiss(LinearLayout mLayoutDismiss) {
		this.mLayoutDismiss = mLayoutDismiss;
	}

	public Button getmBtnDismiss() {
		return mBtnDismiss;
	}

	public void setmBtnDismiss(Button mBtnDismiss) {
		this.mBtnDismiss = mBtnDismiss;
	}
	public AlertDialog getmDiaConfirmDismiss() {
		return mDiaConfirmDismiss;
	}

	public void setmDiaConfirmDismiss(AlertDialog mDiaConfirmDismiss) {
		this.mDiaConfirmDismiss = mDiaConfirmDismiss;
	}

}
