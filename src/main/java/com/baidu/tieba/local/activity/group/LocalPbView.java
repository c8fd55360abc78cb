/*
 * Builds the page screen on top of the activity's layout and exposes its buttons so the activity's
 * onClick can match them. It toggles the progress bar, the network prompt, the error layer and the
 * title-bar mode as the WebView reports load events. It also lazily creates a small "more" dialog
 * under the title bar. All click listeners are the owning activity, so this class only shows and
 * hides views, and the activity decides what each click does.
 */
package com.baidu.tieba.local.activity.group;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseView;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.tieba.local.R;
import com.baidu.tieba.tbadk.WaitingDialogView;

public class LocalPbView extends BdBaseView {
	private ProgressBar mProgressBar = null;
	private LinearLayout mLayContainer = null;
	private ImageButton mBtnRefresh = null;
	private TextView mTexTitleForum = null;
	private ImageButton mBtnPost = null;
	private RelativeLayout mPrompt = null;
	private TextView mPromptText = null;
	private LinearLayout mLayBack = null;
	private LinearLayout mLocationLay = null;

	private RelativeLayout mLayTitleBar = null;
	// 错误层
	private LinearLayout mLayErrInfo = null;
	private TextView mTexErrInfo = null;
	private WaitingDialogView mWaiting = null;
	private ImageButton mBtnMore = null;
	private AlertDialog mDiaMore = null;
	private View mViewMore = null;
	private Button mBtnRelay = null;
	private Button mBtncomment = null;

	/**
	 * Sets the activity's content view first, because every findViewById below depends on that
	 * layout.
	 */
	public LocalPbView(LocalPbActivity activity) {
		super(activity);
		activity.setContentView(R.layout.group_local_pb_view_activity);
		mWaiting = new WaitingDialogView(activity);
		mLayTitleBar = (RelativeLayout) activity.findViewById(R.id.lay_title_bar);
		mLayContainer = (LinearLayout) activity.findViewById(R.id.lay_webview_container);
		mProgressBar = (ProgressBar) activity.findViewById(R.id.pgb_progress);

		mTexTitleForum = (TextView) activity.findViewById(R.id.tex_title_forum);

		mBtnRefresh = (ImageButton) activity.findViewById(R.id.btn_refresh);
		mBtnPost = (ImageButton) activity.findViewById(R.id.btn_post);
		mBtnPost.setOnClickListener(activity);
		mLayErrInfo = (LinearLayout) activity.findViewById(R.id.lay_err_info);
		mTexErrInfo = (TextView) activity.findViewById(R.id.tex_err_info);

		mLayBack = (LinearLayout) activity.findViewById(R.id.lay_back);
		mLayBack.setOnClickListener(activity);

		mLocationLay = (LinearLayout) activity.findViewById(R.id.lay_title);
		mLocationLay.setOnClickListener(activity);

		mPrompt = (RelativeLayout) activity.findViewById(R.id.lay_prompt);
		mPromptText = (TextView) activity.findViewById(R.id.text_prompt_info);
		mBtnRefresh.setOnClickListener(activity);

		mBtnMore = (ImageButton) activity.findViewById(R.id.btn_title_more);
		mBtnMore.setOnClickListener(activity);
	}

	public ImageButton getPostBtn() {
		return mBtnPost;
	}

	public ImageButton getRefreshBtn() {
		return mBtnRefresh;
	}


	public LinearLayout getLocationLay() {
		return mLocationLay;
	}

	public LinearLayout getBack() {
		return mLayBack;
	}

	public ImageButton getBtnMore() {
		return mBtnMore;
	}

	public WaitingDialogView getWaitingView() {
		return mWaiting;
	}

	/**
	 * Returns null until showMoreDia has inflated the dialog content.
	 */
	public Button getBtnComment() {
		return mBtncomment;
	}

	public Button getBtnRelay() {
		return mBtnRelay;
	}

	public void setProgressBar(boolean isShow) {
		if (isShow) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.GONE);
		}

	}

	public void showWebView() {
		mPrompt.setVisibility(View.GONE);
		mLayContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * true shows the network-error text and false the locating text. Either way the page container
	 * is hidden.
	 */
	public void showPrompt(boolean isLocation) {
		mPrompt.setVisibility(View.VISIBLE);
		mLayContainer.setVisibility(View.GONE);
		if (isLocation) {
			mPromptText.setText(mContext.getString(R.string.network_err));
		} else {
			mPromptText.setText(mContext
					.getString(R.string.serarch_locationing));
		}
	}

	/**
	 * Unlike showPrompt, this also hides the progress bar.
	 */
	public void showPromptTimeOut() {
		mPrompt.setVisibility(View.VISIBLE);
		mLayContainer.setVisibility(View.GONE);
		mPromptText
				.setText(mContext.getString(R.string.serarch_locationing_timeout));
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * 设置标题
	 */
	public void setForumTitle(final String forumTitle) {
		// 防御性容错

		if (!BdStringHelper.isEmpty(forumTitle)) {
			// Titles longer than six characters are cut to five plus "...". For example "ABCDEFG"
			// becomes "ABCDE...", while a six-character title is shown whole. An empty or null
			// title leaves the text unchanged.
			if (forumTitle.length() > 6) {
				mTexTitleForum.setText(new StringBuilder(forumTitle.substring(
						0, 5)).append("...").toString());
			} else {
				mTexTitleForum.setText(forumTitle);
			}

		}
	}

	public void setWebView(WebView view) {
		mLayContainer.addView(view);
	}

	public void refreshFrsBtn(boolean isFrs) {
		// Forum-list mode shows only the post button. Thread mode shows back and more instead.
		if (isFrs) {
			mLayBack.setVisibility(View.GONE);
			mBtnMore.setVisibility(View.GONE);
			mBtnPost.setVisibility(View.VISIBLE);
		} else {
			mLayBack.setVisibility(View.VISIBLE);
			mBtnMore.setVisibility(View.VISIBLE);
			mBtnPost.setVisibility(View.GONE);
		}
	}

	public void showMoreDia(LocalPbActivity activity) {
		// The dialog and its buttons are created once and reused, so the comment and relay buttons
		// keep their identity for onClick comparisons.
		if (mDiaMore == null) {
			mDiaMore = new AlertDialog(activity, R.style.dialog) {
			};
			 mDiaMore.setCanceledOnTouchOutside(true);
			mViewMore = activity.getLayoutInflater().inflate(
					R.layout.group_forum_more_view, null);
			mBtncomment = (Button) mViewMore.findViewById(R.id.btn_mored_comment);

			mBtnRelay = (Button) mViewMore.findViewById(R.id.btn_mored_relay);
			mBtnRelay.setOnClickListener(activity);
			mBtncomment.setOnClickListener(activity);
		}

		// The content is set after show(), because AlertDialog installs its own layout when first
		// shown.
		mDiaMore.show();
		mDiaMore.setContentView(mViewMore);
		// Uses the title bar height as the y offset with top-right gravity, so the dialog opens
		// just below the title bar.
		int bottomBarHeight = mLayTitleBar.getHeight();
		WindowManager.LayoutParams wmParams = mDiaMore.getWindow()
				.getAttributes();
		wmParams.gravity = Gravity.TOP | Gravity.RIGHT;
		wmParams.y = bottomBarHeight;
		// The horizontal margin is a fraction of the screen width, and the width is 134 dp
		// converted to pixels.
		wmParams.horizontalMargin = 0.12f;
		wmParams.width = BdUtilHelper.dip2px(activity, 134);
		mDiaMore.getWindow().setAttributes(wmParams);
	}

	public void hideErrInfo() {
		mLayErrInfo.setVisibility(View.GONE);
	}

	/**
	 * 显示错误提示
	 */
	public void showErrInfo(String info) {
		mLayErrInfo.setVisibility(View.VISIBLE);
		// A null or empty message falls back to the net_unable string. The progress bar is hidden
		// because the load is over.
		if (info == null || info.length() <= 0) {
			mTexErrInfo.setText(R.string.net_unable);
		} else {
			mTexErrInfo.setText(info);
		}
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * 关闭更多对话框
	 */
	public void dismiss() {
		// Does nothing if the dialog was never opened.
		if (mDiaMore != null) {
			mDiaMore.dismiss();
		}
	}

}
