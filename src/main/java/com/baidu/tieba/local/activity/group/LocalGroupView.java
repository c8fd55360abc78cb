/*
 * Builds the local group screen for LocalGroupActivity: a pull-to-refresh group list, a
 * nearby-member list inside lay_member_data, an error and hint banner, a title bar, a location
 * dialog and a more popup. The activity receives most clicks, scroll and pull-refresh callbacks,
 * and returns results through refreshData or endRefresh for groups, and through setUserPage
 * followed by userAdapterRefresh for members. Switching lists runs a two-half 3D rotation on a
 * shared container: the first half turns to 90 degrees, then SwapViews flips visibility and plays
 * the second half. The isWelcomeAdminShown flag decides both whether the admin greeting may appear
 * and whether new data hides the banner.
 */
package com.baidu.tieba.local.activity.group;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseView;
import com.baidu.adp.lib.resourceLoader.BdResourceLoader;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.widget.ListView.BdIListCommonPullView;
import com.baidu.adp.widget.ListView.BdListView;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.account.LoginActivity;
import com.baidu.tieba.local.activity.group.forumUser.ForumOnlineUserAdapter;
import com.baidu.tieba.local.anim.Rotate3dAnimation;
import com.baidu.tieba.local.data.GrouplistPage;
import com.baidu.tieba.local.data.OnLineUsers;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.lib.LocalStatistic2;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.local.model.LocalGroupModel;
import com.baidu.tieba.local.widget.ListPageView;
import com.baidu.tieba.tbadk.WaitingDialogView;

import java.util.List;

public class LocalGroupView extends BdBaseView {
	private RelativeLayout mLayTitleBar = null;
	private TextView mTexForum = null;

	private TextView mTexMem = null;

	private LinearLayout mLayErrInfo = null;
	private TextView mTexErrInfo = null;;
	private GrouplistPage mPageData;

	private LinearLayout mLaySearch = null;
	private ImageButton mBtnCreate = null; // 创建
	private ImageButton mBtnRefresh = null; // 刷新
	private BdListView mLisGroup = null; // 组列表
	private ListPageView mPageNextView = null; // 下一页视图

	private AlertDialog mLocationDialog = null; // 搜索列表对话框及其视图
	private View mLocationDialogView = null;
	private ListView mLisLocation = null;
	private LocationDialogAdapter mLocationDialogAdapter = null;
	private WaitingDialogView mWaiting = null;
	private LocalGroupAdapter mAdapter;
	private Handler handler = null;
	private boolean isWelcomeAdminShown;

	/**
	 * Inflates the layout on the activity and wires most listeners to the activity itself; the
	 * member panel starts hidden, so the group list is the first side shown.
	 */
	public LocalGroupView(LocalGroupActivity context) {
		super(context);
		// 设置样式布局
		context.setContentView(R.layout.group_local_group_activity);

		// The waiting dialog is built on the activity's parent, not on the activity.
		mWaiting = new WaitingDialogView(context.getParent());

		mLayErrInfo = (LinearLayout) context.findViewById(R.id.lay_err_info);
		mTexErrInfo = (TextView) context.findViewById(R.id.tex_err_info);

		mLaySearch = (LinearLayout) context.findViewById(R.id.lay_search);
		mLaySearch.setOnClickListener(context);
		mLayTitleBar = (RelativeLayout) context.findViewById(R.id.lay_title_bar);
		mTexForum = (TextView) context.findViewById(R.id.tex_title_forum);
		mTexMem = (TextView) context.findViewById(R.id.tex_title_mem);
		mBtnCreate = (ImageButton) context.findViewById(R.id.btn_create_group);
		// The create button stays hidden; group creation is reached through the more popup.
		mBtnCreate.setVisibility(View.GONE);
		mBtnCreate.setOnClickListener(context);
		mBtnRefresh = (ImageButton) context.findViewById(R.id.btn_refresh);
		mBtnRefresh.setOnClickListener(context);
		mLisGroup = (BdListView) context.findViewById(R.id.lis_group);
		mLisGroup.setOnItemClickListener(context);

		// The footer's onClick is empty, so tapping it does nothing; next pages are requested
		// through the scroll-to-bottom listener set below.
		mPageNextView = new ListPageView(context, ListPageView.TYPE.NEXT_PAGE) {

			@Override
			public void onClick() {
			}

		};
		mPageNextView.createView();

		mAdapter = new LocalGroupAdapter(context);
		mLisGroup.setAdapter(mAdapter);
		mLisGroup.setOnSrollToBottomListener(context);
		mAdapter.setOnItemViewClickListener(context);

		BdIListCommonPullView pullView = new BdIListCommonPullView(context);
		pullView.setListPullRefreshListener(context);
		pullView.getView().setBackgroundColor(Color.parseColor("#CACACA"));
		mLisGroup.setPullRefresh(pullView);

		// 准备异步处理数据的handler
		handler = new Handler();

		// 设置一标志变量，用于做欢迎信息显示判定
		isWelcomeAdminShown = false;

		// 偷懒引用，一些控件
		rotateContainer = (ViewGroup) context.findViewById(R.id.container);

		// 处理3D翻转
		rotateContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

		lv_member = (BdListView) context.findViewById(R.id.lv_member);
		lv_member.setVisibility(View.GONE);

		userAdapter = new ForumOnlineUserAdapter((LocalGroupActivity) mContext);
		lv_member.setAdapter(userAdapter);
		lv_member.setOnItemClickListener(context);

		BdIListCommonPullView pullViewUser = new BdIListCommonPullView(context);
		pullViewUser.setListPullRefreshListener(context);
		pullViewUser.getView().setBackgroundColor(Color.parseColor("#CACACA"));
		lv_member.setPullRefresh(pullViewUser);

		btn_switch_rotate = (ImageButton) context.findViewById(R.id.btn_switch_rotate);
		btn_switch_rotate.setVisibility(View.VISIBLE);
		btn_switch_rotate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a logged-in user can flip to the member side; otherwise the login screen is
				// opened.
				if (AccountModel.getInstance().isLogin())
					switchRotate();
				else
					LoginActivity.startActivity((LocalGroupActivity) mContext, 100);
			}
		});

		localMoreDialg = new LocalMoreDialogView((LocalGroupActivity) mContext);
		btn_list_refresh = localMoreDialg.getBtn_list_refresh();
		btn_list_create = localMoreDialg.getBtn_list_create();
		btn_list_refresh.setOnClickListener(context);
		// Create closes the popup before asking the activity to create a group.
		btn_list_create.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				localMoreDialg.dismiss();
				((LocalGroupActivity) mContext).createGroup();
			}
		});

		lay_member_data = (RelativeLayout) context.findViewById(R.id.lay_member_data);
		tex_prompt_info = (TextView) context.findViewById(R.id.tex_prompt_info);
		img_prompt = (ImageView) context.findViewById(R.id.img_prompt);
		lay_member_data.setVisibility(View.GONE);

	}

	ViewGroup rotateContainer;
	BdListView lv_member;
	ForumOnlineUserAdapter userAdapter;
	ImageButton btn_switch_rotate;

	LocalMoreDialogView localMoreDialg;
	Button btn_list_refresh = null;
	Button btn_list_create = null;
	RelativeLayout lay_member_data;

	TextView tex_prompt_info;
	ImageView img_prompt;

	/**
	 * The member panel's visibility tells which side is showing, so the flip always goes to the
	 * other side and logs a matching statistic event.
	 */
	public void switchRotate() {
		if (lay_member_data.getVisibility() == View.VISIBLE) {
			rotateToGroup();
			LocalStatistic2.event(mContext, "switch_to_grouplist", "local_group");
		} else {
			rotateToMember();
			LocalStatistic2.event(mContext, "switch_to_nearby_per", "local_group");
		}
	}

	/**
	 * Each rotation half lasts 256 ms, so a full flip takes about 512 ms; the depth value is
	 * passed to every Rotate3dAnimation.
	 */
	private static final float ROTATE_ANIM_Z_DEEP = 400.0f;
	private static final long ROTATE_ANIM_HALF_DURATION = 256;

	private void rotateToMember() {
		// Going to members: 0 to 90 here, then 90 to 180 with setRotateX(true) in SwapViews.
		applyRotation(lay_member_data, 0, 90);
	}

	private void rotateToGroup() {
		// Going to groups: 180 to 90 with setRotateX(true) here, then 90 to 0 in SwapViews,
		// mirroring the member path in reverse.
		applyRotation(mLisGroup, 180, 90);
	}

	private void applyRotation(View next, float start, float end) {
		// The pivot is the container's centre as measured when the flip starts.
		final float centerX = rotateContainer.getWidth() / 2.0f;
		final float centerY = rotateContainer.getHeight() / 2.0f;
		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, ROTATE_ANIM_Z_DEEP, true);

		if (next.equals(mLisGroup))
			rotation.setRotateX(true);

		rotation.setDuration(ROTATE_ANIM_HALF_DURATION);
		// Fill-after holds the container edge-on at 90 degrees until SwapViews starts the second
		// half, so the visibility swap happens while no face is visible.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());

		rotation.setAnimationListener(new DisplayNextView(next));
		rotateContainer.startAnimation(rotation);
	}

	private final class DisplayNextView implements Animation.AnimationListener {
		private final View next;

		private DisplayNextView(View nextRotateView) {
			next = nextRotateView;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Posted rather than run directly, so the swap and the next animation start after the
			// end callback has returned.
			rotateContainer.post(new SwapViews(next));
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	private final class SwapViews implements Runnable {
		private final View rotateView;

		public SwapViews(View view) {
			rotateView = view;
		}

		public void run() {
			final float centerX = rotateContainer.getWidth() / 2.0f;
			final float centerY = rotateContainer.getHeight() / 2.0f;

			Rotate3dAnimation rotation = null;

			// The target view decides which panel becomes visible and which angles the second half
			// uses.
			if (rotateView.equals(lay_member_data)) {
				mLisGroup.setVisibility(View.GONE);
				lay_member_data.setVisibility(View.VISIBLE);
				lv_member.requestFocus();
				rotation = new Rotate3dAnimation(90, 180, centerX, centerY, ROTATE_ANIM_Z_DEEP, false);
				rotation.setRotateX(true);
			} else {
				lay_member_data.setVisibility(View.GONE);
				mLisGroup.setVisibility(View.VISIBLE);
				mLisGroup.requestFocus();
				rotation = new Rotate3dAnimation(90, 0, centerX, centerY, ROTATE_ANIM_Z_DEEP, false);
			}

			rotation.setDuration(ROTATE_ANIM_HALF_DURATION);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			rotation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// After the flip the button shows the selector for the opposite side, and the
					// title shows the member label or the forum name to match the panel.
					btn_switch_rotate
							.setBackgroundResource((lay_member_data.getVisibility() == View.VISIBLE) ? R.drawable.selector_rotate_to_group
									: R.drawable.selector_rotate_to_member);
					if (lay_member_data.getVisibility() == View.VISIBLE) {
						mTexForum.setVisibility(View.GONE);
						mTexMem.setVisibility(View.VISIBLE);
					} else {
						mTexMem.setVisibility(View.GONE);
						mTexForum.setVisibility(View.VISIBLE);
					}
				}
			});
			rotateContainer.startAnimation(rotation);
		}
	}

	/**
	 * 切换显示群组列表
	 */
	public void showGroupList() {
		// Jumps straight to the group list with no animation and leaves the title texts as they
		// are.
		btn_switch_rotate.setBackgroundResource(R.drawable.selector_rotate_to_member);
		lay_member_data.setVisibility(View.GONE);
		mLisGroup.setVisibility(View.VISIBLE);
		mLisGroup.requestFocus();
	}

	public WaitingDialogView getWaitingView() {
		return mWaiting;
	}

	/**
	 * 显示错误信息
	 */
	public void showErrInfo(String err) {
		// Setting the flag means a later refreshData with data hides this error, and showAdminHint
		// shows nothing while the flag stays true.
		setWelcomeAdminShown(true);
		mLayErrInfo.setVisibility(View.VISIBLE);

		// A null or empty message falls back to the net_unable string.
		if ((err != null) && (err.length() > 0)) {
			mTexErrInfo.setText(err);
		} else {
			mTexErrInfo.setText(R.string.net_unable);
		}
	}

	/**
	 * 隐藏错误信息
	 */
	public void hideErrInfo() {
		mLayErrInfo.setVisibility(View.GONE);
	}

	private static final long AUTO_HIDE_HINT_DURATION = 5000;

	/**
	 * 显示提示信息，使用和错误提示信息一样的样式，但是5秒后自动隐藏
	 * 
	 * @param hint
	 *            提示信息
	 */
	public void showAutoHideHint(final String hint) {
		// showErrInfo sets the flag to true and it is reset to false at once, so refreshData
		// leaves the hint up during its 5000 ms. The runnable then hides the banner and sets the
		// flag so the greeting is not shown again.
		showErrInfo(hint);
		setWelcomeAdminShown(false);
		handler.postDelayed(new Runnable() {
			public void run() {
				hideErrInfo();
				isWelcomeAdminShown = true;
			}
		}, AUTO_HIDE_HINT_DURATION);
	}

	/**
	 * 显示针对管理员的提示
	 * 
	 * @param model
	 */
	public void showAdminHint(final LocalGroupModel model) {
		if (model != null) {
			showAdminHint(model.getData());
		}
	}

	/**
	 * 显示针对管理员的提示
	 * 
	 * @param data
	 */
	public void showAdminHint(final GrouplistPage data) {
		if (data != null && !isWelcomeAdminShown()) {
			// Super admin is checked first, so a user who is both sees only the super admin
			// greeting; other users get no hint.
			if (LocalGroupModel.isSuperAdmin(data)) {
				showAutoHideHint(mContext.getString(R.string.welcome_super_admin));
			} else if (LocalGroupModel.isAdmin(data)) {
				showAutoHideHint(mContext.getString(R.string.welcome_admin));
			}
		}
	}

	/**
	 * get and set
	 */
	public boolean isWelcomeAdminShown() {
		return isWelcomeAdminShown;
	}

	public void setWelcomeAdminShown(boolean isWelcomeAdminShown) {
		this.isWelcomeAdminShown = isWelcomeAdminShown;
	}

	public ImageButton getBtnCreate() {
		return mBtnCreate;
	}

	public ImageButton getBtnRefresh() {
		return mBtnRefresh;
	}

	public LinearLayout getLaySearch() {
		return mLaySearch;
	}

	public BdListView getLisGroup() {
		return mLisGroup;
	}

	public ListView getLisLocation() {
		return mLisLocation;
	}

	public LocalGroupAdapter getAdapter() {
		return mAdapter;
	}

	public LocationDialogAdapter getLocationDialogAdapter() {
		return mLocationDialogAdapter;
	}

	// 开始下拉刷新
	public void startRefresh() {
		// Each list runs a pull refresh only if it is visible; the member list also needs its
		// panel visible, because it is hidden when there are no users.
		if (mLisGroup.getVisibility() == View.VISIBLE)
			mLisGroup.startPullRefresh();
		if (lay_member_data.getVisibility() == View.VISIBLE && lv_member.getVisibility() == View.VISIBLE)
			lv_member.startPullRefresh();
	}

	// 显示正在载入列表
	public void showBottomLoading() {
		// Attaches the footer, starts its loading display, and moves the selection to the last
		// visible row.
		mLisGroup.setNextPage(mPageNextView);
		mPageNextView.startLoadData();
		mLisGroup.setSelection(mLisGroup.getLastVisiblePosition());
	}

	// 隐藏正在载入列表
	public void hideBottomLoading() {
		// Removing the next-page view takes the footer off the list.
		mLisGroup.setNextPage(null);
	}

	// 载入结束刷新
	public void endRefresh(GrouplistPage data) {
		// Ends every loading state before showing the data.
		refreshData(data, true);
	}

	// 刷新数据
	public void refreshData(GrouplistPage data, boolean hideLoading) {
		// With hideLoading true, both lists finish their pull refresh and the footer is removed;
		// false leaves the loading display as it is.
		if (hideLoading) {
			mLisGroup.completePullRefresh();
			lv_member.completePullRefresh();
			hideBottomLoading();
		}

		// A null page changes nothing beyond the loading state.
		if (data != null) {
			if (isWelcomeAdminShown()) {
				hideErrInfo();
			}

			mPageData = data;
			// 设置标题
			if (mPageData.getForum() != null) {
				String forumTitle = mPageData.getForum().getName();
				resetForum(forumTitle);
			}
			changeTitleBarState(data);
			adapterRefresh();

			// 对管理员显示欢迎信息
			showAdminHint(mPageData);
		}
	}

	// 更新标题栏状态
	private void changeTitleBarState(GrouplistPage data) {
		// The popup is closed first, since its buttons may no longer apply after the title bar is
		// rebuilt.
		localMoreDialg.dismiss();
		// The refresh button becomes a more button only when can_create_group is 1 and
		// can_create_num is above 0; for example, 1 with a count of 0 keeps the plain refresh
		// button. Its click listener is replaced each time.
		if (data != null
				&& data.getPermission() != null
				&& data.getPermission().getCan_create_group() != null
				&& data.getPermission().getCan_create_group().intValue() == 1
				&& (data.getPermission().getCan_create_num() != null && data.getPermission().getCan_create_num()
						.intValue() > 0)) {
			mBtnRefresh.setBackgroundResource(R.drawable.more_btn_selector);
			mBtnRefresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (localMoreDialg != null) {
						// The title bar height is passed so the popup opens right below it.
						int height = mLayTitleBar.getHeight();
						localMoreDialg.show(height);
					}
				}
			});
		} else {
			mBtnRefresh.setBackgroundResource(R.drawable.refresh_btn_selector);
			mBtnRefresh.setOnClickListener((LocalGroupActivity) mContext);
		}
	}

	// 根据数据刷新Adapter
	public void adapterRefresh() {
		// setData also makes the adapter scroll its first global row back to the start.
		if (mAdapter != null && mPageData != null) {
			// 设置数据
			mAdapter.setData(mPageData);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void userAdapterRefresh() {
		// Needs setUserPage first. An empty or null user list shows the prompt image and text and
		// hides the list; in every case the member pull refresh is finished.
		if (userAdapter != null && userPage != null) {
			List<UserData> users = userPage.getUser_list();
			if (users != null && users.size() > 0) {
				userAdapter.setData(userPage);
				userAdapter.notifyDataSetChanged();

				img_prompt.setVisibility(View.GONE);
				tex_prompt_info.setVisibility(View.GONE);

				lv_member.setVisibility(View.VISIBLE);
				lv_member.requestFocus();
			} else {
				img_prompt.setVisibility(View.VISIBLE);
				tex_prompt_info.setVisibility(View.VISIBLE);

				lv_member.setVisibility(View.GONE);
			}
		}
		if (lv_member != null)
			lv_member.completePullRefresh();
	}

	// 释放资源
	public void destroy() {
		// Cancels image loads tied to this context and drops the adapter; afterwards
		// adapterRefresh does nothing and getAdapter returns null.
		if (mAdapter != null) {
			// 释放任何异步图片载入任务
			BdResourceLoader.cancelTask(mContext);

			mAdapter = null;
		}
	}

	// 显示位置对话框
	public void showLocationDialog(LocalGroupActivity context, List<String> forumHistory) {
		// 每次显示前，都取一下
		if (mLocationDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			mLocationDialog = builder.create();
			mLocationDialog.setCanceledOnTouchOutside(true);

			// 保存下对话框所选择到的视图
			mLocationDialogView = context.getLayoutInflater().inflate(R.layout.group_location_dialog_view, null);
			mLisLocation = (ListView) mLocationDialogView.findViewById(R.id.lis_location);
			mLocationDialogAdapter = new LocationDialogAdapter(context, forumHistory);
			mLisLocation.setAdapter(mLocationDialogAdapter);
			mLisLocation.setOnItemClickListener(context);
		}

		mLocationDialogAdapter.setData(forumHistory);
		mLocationDialogAdapter.notifyDataSetChanged();

		// 把自己的视图显示到对话框上
		mLocationDialog.show();
		mLocationDialog.setContentView(mLocationDialogView);

		// The title bar height is used as the y offset, so the dialog opens 165 dp wide at the top
		// left, just below the title bar.
		int bottomBarHeight = mLayTitleBar.getHeight();

		// 设置位置与大小
		WindowManager.LayoutParams wmParams = mLocationDialog.getWindow().getAttributes();
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.width = BdUtilHelper.dip2px(context, 165);
		wmParams.y = bottomBarHeight;
		mLocationDialog.getWindow().setAttributes(wmParams);

		mLocationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
	}

	public LinearLayout getmLayErrInfo() {
		return mLayErrInfo;
	}

	public void setmLayErrInfo(LinearLayout mLayErrInfo) {
		this.mLayErrInfo = mLayErrInfo;
	}

	// 隐藏位置对话框
	public void hideLocationDialog() {
		if (mLocationDialog != null) {
			mLocationDialog.dismiss();
		}
	}

	// 重新设置吧名
	public void resetForum(String data) {
		if (data != null) {
			// Names longer than 6 characters keep their first 5 plus "..."; a 7-character name
			// shows 5 characters, a 6-character name shows whole.
			if (data.length() > 6) {
				mTexForum.setText(data.substring(0, 5) + "...");
			} else {
				mTexForum.setText(data);
			}
		}
		// The title text follows the visible panel even when data is null.
		if (lay_member_data.getVisibility() == View.VISIBLE) {
			mTexForum.setVisibility(View.GONE);
			mTexMem.setVisibility(View.VISIBLE);
		} else {
			mTexMem.setVisibility(View.GONE);
			mTexForum.setVisibility(View.VISIBLE);
		}

	}

	private OnLineUsers userPage;

	/**
	 * Only stores the page; userAdapterRefresh must be called to display it.
	 */
	public void setUserPage(OnLineUsers users) {
		this.userPage = users;
	}

	public Button getBtn_list_refresh() {
		return btn_list_refresh;
	}

	public BdListView getLv_member() {
		return lv_member;
	}

}
