/*
 * Screen view for the activity's "my groups" page. It puts the activity's layout in place and
 * sends every click, item, long-press, pull-to-refresh and dialog-item event back to that
 * activity. The methods switch between four states: the group list, a login or no-group prompt, an
 * error bar and a progress bar. Group pages reach the MyGroupAdapter through endRefresh and
 * refreshNewMsgCount. The clear-messages dialog and the delete-group dialog are built on first use
 * and then reused, so their getters return null until the matching show method has run.
 */
package com.baidu.tieba.local.activity.group;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseView;
import com.baidu.adp.lib.resourceLoader.BdResourceLoader;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.widget.ListView.BdIListCommonPullView;
import com.baidu.adp.widget.ListView.BdListView;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.msg.MsgDialogView;
import com.baidu.tieba.local.data.MyGrouplistPage;

public class MyGroupView extends BdBaseView {
	private ImageButton mBtnRefresh = null;
	private BdListView mLisGroup = null;
	private LinearLayout mLayErrInfo = null;
	private TextView mTexErrInfo = null;
	private RelativeLayout mLayPrompt = null;
	private TextView mTexPromptInfo = null;
	private LinearLayout mLayLogin = null;
	private Button mBtnLogin = null;
	private Button mBtnRegister = null;
	private FrameLayout mLayGroupList = null;
	private ProgressBar mProgressBar = null;
	private LinearLayout mLayClearMsg = null;
	private ImageView mImgClearMsg = null;
	private TextView mTitle = null;
	/**
	 * Built on the first call to showDelGroupDia and kept for later calls.
	 */
	private AlertDialog mDiaDelGroup = null;

	/**
	 * The activity is also the listener for every view and dialog wired here.
	 */
	private MyGroupActivity mContext;
	/**
	 * Holds the last page passed to endRefresh or refreshNewMsgCount.
	 */
	private MyGrouplistPage mPageData;
	/**
	 * Set to null by destroy, so later refreshes check it before using it.
	 */
	private MyGroupAdapter mAdapter;
	/**
	 * Built in showDiaClearMsg together with mMsgDialogView, which supplies its OK and cancel
	 * buttons.
	 */
	private Dialog mDiaClearMsg;
	private MsgDialogView mMsgDialogView;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public MyGroupView(MyGroupActivity context) {
		super(context);

		mContext = context;

		context.setContentView(R.layout.group_my_group_activity);

		mBtnRefresh = (ImageButton) context.findViewById(R.id.btn_refresh);
		mBtnRefresh.setOnClickListener(context);

		mLayErrInfo = (LinearLayout) context.findViewById(R.id.lay_err_info);
		mTexErrInfo = (TextView) context.findViewById(R.id.tex_err_info);

		mLayPrompt = (RelativeLayout) context.findViewById(R.id.lay_prompt);
		mTexPromptInfo = (TextView) context.findViewById(R.id.tex_prompt_info);

		mLayLogin = (LinearLayout) context.findViewById(R.id.lay_login);
		mBtnLogin = (Button) context.findViewById(R.id.btn_login);
		mBtnRegister = (Button) context.findViewById(R.id.btn_register);
		mLayGroupList = (FrameLayout) context
				.findViewById(R.id.lay_group_list);
		mBtnLogin.setOnClickListener(context);
		mBtnRegister.setOnClickListener(context);

		mLisGroup = (BdListView) context.findViewById(R.id.lis_group);
		mLisGroup.setOnItemClickListener(context);
		mLisGroup.setOnItemLongClickListener(context);
		mAdapter = new MyGroupAdapter(context);
		mLisGroup.setAdapter(mAdapter);
		mLisGroup.setOnItemClickListener(context);

		// Pull-to-refresh gestures on the list go to the activity's listener, which ends them
		// through endRefresh.
		BdIListCommonPullView pullview = new BdIListCommonPullView(context);
		pullview.setListPullRefreshListener(context);
		mLisGroup.setPullRefresh(pullview);

		mProgressBar = (ProgressBar) context.findViewById(R.id.progress);

		mLayClearMsg = (LinearLayout) context.findViewById(R.id.lay_clearmsg);
		mLayClearMsg.setOnClickListener(context);
		mImgClearMsg = (ImageView) context.findViewById(R.id.img_clearmsg);

		mTitle = (TextView) context.findViewById(R.id.tex_title);
	}

	/**
	 * 显示群列表
	 */
	public void showList() {
		mLayGroupList.setVisibility(View.VISIBLE);
		mLayPrompt.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
		mLayClearMsg.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示提示信息
	 */
	public void showPrompt(boolean aboutLogin) {
		mLayGroupList.setVisibility(View.GONE);
		mLayPrompt.setVisibility(View.VISIBLE);
		mLayClearMsg.setVisibility(View.GONE);

		if (aboutLogin) {
			mLayLogin.setVisibility(View.VISIBLE);
			mTexPromptInfo.setText(R.string.to_login);

		} else {
			mLayLogin.setVisibility(View.GONE);

			mTexPromptInfo.setText(R.string.group_has_no_group);
			mProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * <p>
	 * Title: getBtnLogin
	 * </p>
	 * <p>
	 * Description:登录按钮
	 * </p>
	 * 
	 * @return
	 */
	public Button getBtnLogin() {
		return mBtnLogin;
	}

	/**
	 * <p>
	 * Title: getBtnRegister
	 * </p>
	 * <p>
	 * Description:注册按钮
	 * </p>
	 * 
	 * @return
	 */
	public Button getBtnRegister() {
		return mBtnRegister;
	}

	/**
	 * <p>
	 * Title: showErrInfo
	 * </p>
	 * <p>
	 * Description:显示错误信息
	 * </p>
	 * 
	 * @param err
	 */
	public void showErrInfo(String err) {
		mLayErrInfo.setVisibility(View.VISIBLE);

		if (err != null && err.length() > 0) {
			mTexErrInfo.setText(err);
		} else {
			mTexErrInfo.setText(R.string.net_unable);
		}
	}

	/**
	 * <p>
	 * Title: hideErrInfo
	 * </p>
	 * <p>
	 * Description:隐藏错误信息
	 * </p>
	 */
	public void hideErrInfo() {
		mLayErrInfo.setVisibility(View.GONE);
	}

	/**
	 * <p>
	 * Title: getBtnRefresh
	 * </p>
	 * <p>
	 * Description:刷新按钮
	 * </p>
	 * 
	 * @return
	 */
	public ImageButton getBtnRefresh() {
		return mBtnRefresh;
	}

	/**
	 * <p>
	 * Title: getLayClearMsg
	 * </p>
	 * <p>
	 * Description:清除信息
	 * </p>
	 * 
	 * @return
	 */
	public LinearLayout getLayClearMsg() {
		return mLayClearMsg;
	}

	/**
	 * The container and its image are always enabled or disabled together.
	 */
	public void setLayClearMsgEnable(boolean enabled) {
		if (enabled) {
			mLayClearMsg.setEnabled(true);
			mImgClearMsg.setEnabled(true);

		} else {
			mLayClearMsg.setEnabled(false);
			mImgClearMsg.setEnabled(false);
		}
	}

	/**
	 * <p>
	 * Title: getAdapter
	 * </p>
	 * <p>
	 * Description: 返回listview适配器
	 * </p>
	 * 
	 * @return
	 */
	public MyGroupAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * <p>
	 * Title: startRefresh
	 * </p>
	 * <p>
	 * Description:开始刷新
	 * </p>
	 */
	public void startRefresh() {
		mLisGroup.startPullRefresh();
	}

	/**
	 * <p>
	 * Title: endRefresh
	 * </p>
	 * <p>
	 * Description:刷新结束
	 * </p>
	 * 
	 * @param data
	 */
	public void endRefresh(MyGrouplistPage data) {
		mLisGroup.completePullRefresh();
		if (data != null) {
			hideErrInfo();
			mPageData = data;
			if (mPageData == null || mPageData.getGroups() == null
					|| mPageData.getGroups().size() == 0) {
				showPrompt(false);
			} else {
				showList();
				if (mAdapter != null) {
					mAdapter.setData(mPageData.getGroups());
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * <p>
	 * Title: getLisGroup
	 * </p>
	 * <p>
	 * Description:返回Listview
	 * </p>
	 * 
	 * @return
	 */
	public BdListView getLisGroup() {
		return mLisGroup;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.baidu.adp.base.BdBaseView#destroy()
	 */
	@Override
	public void destroy() {
		if (mAdapter != null) {
			BdResourceLoader.cancelTask(mContext);
			mAdapter = null;
		}
	}

	/**
	 * <p>
	 * Title: refreshNewMsgCount
	 * </p>
	 * <p>
	 * Description:刷新listview上的群信息
	 * </p>
	 * 
	 * @param data
	 *            void
	 */
	public void refreshNewMsgCount(MyGrouplistPage data) {
		if ((null == mLisGroup) || (null == mAdapter) || (null == data)) {
			return;
		}

		mPageData = data;
		if (mPageData != null && mPageData.getGroups() != null
				&& mPageData.getGroups().size() > 0) {
			showList();
		}

		// An empty or null group list is still bound, so getCount gives 0 and the list empties.
		mAdapter.setData(mPageData.getGroups());
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * <p>
	 * Title: refreshAfterDismiss
	 * </p>
	 * <p>
	 * Description:隐藏dialog后刷新
	 * </p>
	 */
	public void refreshAfterDismiss() {
	}

	/**
	 * <p>
	 * Title: setProgressBarVisile
	 * </p>
	 * <p>
	 * Description: 设置进度条是否可见
	 * </p>
	 * 
	 * @param e
	 */
	public void setProgressBarVisile(boolean e) {
		if (e) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * <p>
	 * Title: showDiaClearMsg
	 * </p>
	 * <p>
	 * Description:显示清除信息提示框
	 * </p>
	 */
	public void showDiaClearMsg() {
		if (null == mDiaClearMsg) {
			mMsgDialogView = new MsgDialogView(mContext);
			mMsgDialogView
					.setCanceButtonText(mContext.getString(R.string.cancel));
			mMsgDialogView.setOKBttonText(mContext.getString(R.string.ok));
			mMsgDialogView.setMessage(mContext
					.getString(R.string.clear_all_msg));

			mDiaClearMsg = new Dialog(mContext, R.style.common_dialog);
			mDiaClearMsg.setCancelable(true);
			mDiaClearMsg.setCanceledOnTouchOutside(true);

			// The attributes are read and written back unchanged; only the vertical-center gravity
			// is new.
			Window dialogWindow = mDiaClearMsg.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER_VERTICAL);

			dialogWindow.setAttributes(lp);

			// Fixed width of 252 dip, for example 504 px on a screen of density 2. The height
			// wraps the content.
			int nWidth = (int) BdUtilHelper.dip2px(mContext, 252);

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(nWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mDiaClearMsg.setContentView(mMsgDialogView.getRootView(), params);
		}

		mDiaClearMsg.show();
	}

	/**
	 * <p>
	 * Title: dismissClsDialog
	 * </p>
	 * <p>
	 * Description:隐藏一键清除dialog
	 * </p>
	 */
	public void dismissClsDialog() {
		if (mDiaClearMsg != null) {
			mDiaClearMsg.dismiss();
		}
	}

	/**
	 * <p>
	 * Title: getOkClearMsg
	 * </p>
	 * <p>
	 * Description:获取一键清除确定
	 * </p>
	 * 
	 * @return
	 */
	public Button getOkClearMsg() {
		// Returns null until showDiaClearMsg has been called at least once.
		return (mMsgDialogView != null) ? mMsgDialogView.getOkButton() : null;
	}

	/**
	 * <p>
	 * Title: getCancelClearMsg
	 * </p>
	 * <p>
	 * Description:获取一键清除取消
	 * </p>
	 * 
	 * @return
	 */
	public Button getCancelClearMsg() {
		// Returns null before the dialog is first built, the same as getOkClearMsg.
		return (mMsgDialogView != null) ? mMsgDialogView.getCanceButton()
				: null;
	}

	/**
	 * <p>
	 * Title: setTitle(boolean loading) 标题
	 * </p>
	 * <p>
	 * Description:设置标题栏
	 * </p>
	 * 
	 * @param loading
	 *            void
	 */
	public void setTitle(boolean loading) {

		// Switches the title between the loading text and the normal text.
		if (loading) {

			mTitle.setText(mContext.getString(R.string.my_group_loading));
			BdLog.d("-----title loading");
		} else {
			mTitle.setText(mContext.getString(R.string.my_group));
			BdLog.d("-----title normal");
		}

	}

	/**
	 * <p>
	 * Title: initDelGroupDialog
	 * </p>
	 * <p>
	 * Description:初始化删除群dialog
	 * </p>
	 * 
	 * @param context
	 */
	private void initDelGroupDialog(MyGroupActivity context) {

		// One-item list whose click goes to the activity's dialog listener with index 0.
		if (mDiaDelGroup == null) {
			CharSequence[] itemsOperate = new CharSequence[1];
			itemsOperate[0] = context.getString(R.string.del_chat_group);

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.operation));
			builder.setItems(itemsOperate, context);
			mDiaDelGroup = builder.create();
			mDiaDelGroup.setCanceledOnTouchOutside(true);
		}
	}

	/**
	 * <p>
	 * Title: showDelGroupDia
	 * </p>
	 * <p>
	 * Description:显示删除群dialog
	 * </p>
	 * 
	 * @param position
	 *            void
	 */
	public void showDelGroupDia(int position) {

		// The position is stored as a Long tag on the dialog's ListView so the activity's item
		// handler can tell which group was chosen. Each call overwrites it because the same dialog
		// is reused.
		initDelGroupDialog(mContext);
		View v = mDiaDelGroup.getListView();
		v.setTag(Long.valueOf(position));
		mDiaDelGroup.show();
	}

	/**
	 * <p>
	 * Title: getDelGroupDia
	 * </p>
	 * <p>
	 * Description:返回删除群dialog
	 * </p>
	 * 
	 * @return
	 */
	public AlertDialog getDelGroupDia() {
		// Returns null before the first showDelGroupDia.
		return mDiaDelGroup;
	}
}
