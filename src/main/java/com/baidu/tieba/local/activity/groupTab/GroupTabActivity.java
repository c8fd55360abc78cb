/*
 * Runs the app's main screen: a TabHost holding four child activities (my groups, local forum,
 * local groups, settings), switched by check buttons in GroupTabView, plus a sliding side panel
 * with forum search suggestions and a forum sidebar. onCreate builds the models and the view, then
 * init and setupIntent add the tabs and pick the first one, starts services, registers a broadcast
 * receiver and finally handles any jump request through dealIntent. Tab changes flow through
 * onCheckedChanged, which keeps the current, previous and "old" buttons that onClick and onResume
 * read later. Sidebar, search and location results arrive asynchronously through callback fields
 * that dispatch on each model's load mode and push the data into mView. onDestroy undoes the
 * setup: it closes the message center, drops the location callback, unregisters the receiver,
 * stops the sync service and cancels model loads.
 */
package com.baidu.tieba.local.activity.groupTab;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.baidu.adp.base.BdLoadDataCallBack;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.debug.MonitorData;
import com.baidu.adp.lib.debug.ServerAddressHandler;
import com.baidu.adp.lib.debug.service.SwitchDebugService;
import com.baidu.adp.lib.interfaces.BdItemViewClickListener;
import com.baidu.adp.lib.lbs.BdLocationMananger;
import com.baidu.adp.lib.util.BdFileHelper;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.compatible.CompatibleUtile;
import com.baidu.tieba.local.LocalApplication;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.group.LocalForumActivity;
import com.baidu.tieba.local.activity.group.LocalGroupActivity;
import com.baidu.tieba.local.activity.group.MyGroupActivity;
import com.baidu.tieba.local.activity.msg.MsglistActivity;
import com.baidu.tieba.local.activity.personal.SettingActivity;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.data.ForumData;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.SearchPage;
import com.baidu.tieba.local.data.SidebarForumData;
import com.baidu.tieba.local.data.SidebarPage;
import com.baidu.tieba.local.dataService.BroadcastService;
import com.baidu.tieba.local.dataService.SQLiteMsgService;
import com.baidu.tieba.local.dataService.SharedPreferencesService;
import com.baidu.tieba.local.lib.AccountShareHelper;
import com.baidu.tieba.local.lib.LocalFile;
import com.baidu.tieba.local.lib.LocalStatistic;
import com.baidu.tieba.local.lib.LocalStatistic2;
import com.baidu.tieba.local.lib.LocalUtilHelper;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.local.model.SearchModel;
import com.baidu.tieba.local.model.SidebarModel;
import com.baidu.tieba.local.model.UtilModel;
import com.baidu.tieba.local.msg.MsgCenter;
import com.baidu.tieba.local.service.LocalSyncService;
import com.baidu.tieba.local.widget.SidebarPullView;
import com.baidu.tieba.tbadk.widget.TbSlidingPaneLayout;

/**
 * Acts as the listener for the tab buttons, clicks, sidebar item views, list items, search focus,
 * panel sliding and sidebar pull refresh, so all of these events meet the shared button and model
 * fields below.
 */
public class GroupTabActivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener, BdItemViewClickListener,
		AdapterView.OnItemClickListener, View.OnFocusChangeListener, TbSlidingPaneLayout.PanelSlideListener,
		SidebarPullView.ListPullRefreshListener
{

	/**
	 * The debug server-switch menu item uses id 2, so this value must stay different from it in
	 * onOptionsItemSelected.
	 */
	private static final int MENU_QUIT = 1;

	/**
	 * Extra key for the requested tab; the values compared elsewhere are "goto_my_group",
	 * "goto_local_group", "goto_local_forum" and, in onNewIntent only, "close".
	 */
	public static final String GOTO_TYPE = "goto_type";
	/**
	 * The tab tags are passed to buildTabSpec and setCurrentTabByTag, and also serve as each tab's
	 * indicator label.
	 */
	public static final String LOCAL_FORUM_TAB = "local_forum_tab";
	public static final String LOCAL_GROUP_TAB = "local_group_tab";
	public static final String MY_GROUP_TAB = "my_group_tab";
	public static final String SETTING_TAB = "setting_tab";
	/**
	 * GROUP_ID, GROUP_CLASS, GROUP_NAME and FORUM_NAME are read by dealIntent; a group id of "0"
	 * or a group class of 0 counts as no group.
	 */
	public static final String GROUP_ID = "group_id";
	public static final String GROUP_CLASS = "group_class";
	public static final String GROUP_NAME = "group_name";
	public static final String FORUM_NAME = "forum_name";

	private TabHost mHost;

	private Intent mMyGroupIntent, mLocalForumIntent, mLocalGroupIntent,
			mSettingIntent;

	/**
	 * mCurrentButton is the checked tab button. mFromButton is the one checked before it.
	 * mOldButton is set only on a switch to my groups, and then holds the button switched away
	 * from.
	 */
	private CompoundButton mCurrentButton = null;
	private CompoundButton mOldButton = null;
	private CompoundButton mFromButton = null; // 是否是从后台起来

	private UpdateReceiver mReceiver = null;
	GroupTabView mView = null;// 视图容器
	private SearchModel mSearchModel;
	private UtilModel mUtilModel;
	private SidebarModel mSidebarModel;
	/**
	 * Used only to delay the search suggestion query in showSuggest.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Plays the panel hint: message 1 opens the panel and queues message 2, which closes it 1500
	 * ms later. Sent from onCreate after 3000 ms, the panel opens at about 3 s and closes at about
	 * 4.5 s.
	 */
	private Handler mSlidePanelHandler = new Handler(new Handler.Callback()
	{
		
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
				{
					// 首次开启时，向右拉开
					mView.openSlidePanel();
					mSlidePanelHandler.sendEmptyMessageDelayed(2, 1500);
					break;
				}
				case 2:
				{
					mView.closeSlidePanel();
					break;
				}
				default:
					break;
			}
			// Returning false passes the message on to Handler.handleMessage, which a plain
			// Handler leaves empty.
			return false;
		}
	});

	/**
	 * Adds no flags or extras, so setupIntent picks the tab stored in preferences.
	 */
	public static void startAcitivity(Activity context)
	{
		Intent intent = new Intent(context, GroupTabActivity.class);
		context.startActivity(intent);
	}

	/**
	 * CLEAR_TOP with SINGLE_TOP finishes any activities stacked above an existing instance and
	 * hands that instance the intent through onNewIntent instead of creating a new one.
	 */
	public static void startActivity(Context context, String gotoView)
	{
		Intent intent = new Intent(context, GroupTabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (gotoView != null)
		{
			intent.putExtra(GOTO_TYPE, gotoView);
		}
		context.startActivity(intent);
	}

	/**
	 * Only gotoView and a non-empty forumName go into the intent; an empty name is left out so
	 * dealIntent sees null.
	 */
	public static void startActivity(Context context, String gotoView,
			String threadId, String forumName)
	{
		Intent intent = new Intent(context, GroupTabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (gotoView != null)
		{
			intent.putExtra(GOTO_TYPE, gotoView);
		}

		if (forumName != null && forumName.length() > 0)
		{
			intent.putExtra(FORUM_NAME, forumName);
		}

		context.startActivity(intent);
	}

	public static void startActivity(Context context, String gotoView,
			String gotoForum)
	{
		Intent intent = new Intent(context, GroupTabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (gotoView != null)
		{
			intent.putExtra(GOTO_TYPE, gotoView);
		}

		if (gotoForum != null && gotoForum.length() > 0)
		{
			intent.putExtra(FORUM_NAME, gotoForum);
		}

		context.startActivity(intent);
	}

	/**
	 * new_task adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an
	 * Activity.
	 */
	public static void startActivityRefresh(Context context, String gotoView,
			boolean new_task)
	{
		Intent intent = new Intent(context, GroupTabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (gotoView != null)
		{
			intent.putExtra(GOTO_TYPE, gotoView);
		}

		if (new_task)
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void startActivityOnUserChanged(Context context,
			String gotoView)
	{
		startActivityRefresh(context, gotoView, false);
	}

	/**
	 * Runs when an existing instance is brought forward by the CLEAR_TOP|SINGLE_TOP starters.
	 * Checking a button switches tabs through onCheckedChanged; a button that is already checked
	 * fires no change. getIntent() still returns the first launch intent here.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		String type = intent.getStringExtra(GOTO_TYPE);
		if ("close".equals(type))
		{
			BroadcastService.quitApp();
			GroupTabActivity.this.finish();
		}
		else if ("goto_my_group".equals(type))
		{
			mCurrentButton = mView.getMyGroupButton();
			mCurrentButton.setChecked(true);
		}
		else if ("goto_local_group".equals(type))
		{
			mCurrentButton = mView.getLocalGroupButton();
			mCurrentButton.setChecked(true);
		}
		else if ("goto_local_forum".equals(type))
		{
			mCurrentButton = mView.getLocalForumButton();
			mCurrentButton.setChecked(true);
		}
		dealIntent(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 设置统计数据
		LocalStatistic2.setChannel(Config.getFrom());

		initModel();
		
		// 生成view
		mView = new GroupTabView(this, initTextWatcher());
		// The app-wide flag limits the open-and-close hint to the first time this screen is
		// created while it is unset.
		if (!LocalApplication.getApp().isAutoSlidePanelOpen())
		{
			mSlidePanelHandler.sendEmptyMessageDelayed(1, 3000);
			LocalApplication.getApp().setAutoSlidePanelOpen(true);
		}
		
		
		
		// The view receives the input method manager and uses it to hide the keyboard, for example
		// in onPanelClosed.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mView.setInputMethodManager(imm);

		init(savedInstanceState);

		// 启动service
		startSyncService();
		if (LocalApplication.getApp().isDebugMode())
			startSwitchDebugService();

		// 启动app
		BroadcastService.startApp();

		// 注册广播
		regReceiver();

		// 启动统计
		LocalStatistic.op("app_start_time", System.currentTimeMillis()
				- LocalApplication.getApp().getAppStartTime(), 0);

		if (this.getGpuSwich())
			CompatibleUtile.getInstance().openGpu(this);

		// The history result comes back through mCallBack, which writes to mView, so this call
		// must come after the view is built.
		mSidebarModel.loadHistory();

		dealIntent(this.getIntent());

		// 添加快捷方式
		mUtilModel.addShortCut();
	}

	/**
	 * An empty or null name does nothing. The tab switch happens before getCurrentActivity so that
	 * the current child is the local group activity; the instanceof check skips the call if it is
	 * not.
	 */
	private void enterForum(String fName, ForumData f)
	{
		if (fName == null || fName.length() == 0)
		{
			return;
		}
		mHost.setCurrentTabByTag(LOCAL_GROUP_TAB);
		closeSlidePanel();
		BdLog.i("----grouptab forumname: " + fName);
		if (this.getCurrentActivity() != null && this.getCurrentActivity() instanceof LocalGroupActivity)
		{
			LocalGroupActivity activity = (LocalGroupActivity) this
					.getCurrentActivity();
			activity.enterForum(fName, f);
		}
	}

	/*
	 * 获取是否开启GPU渲染设置
	 */
	public boolean getGpuSwich()
	{
		return LocalApplication.getApp().isGpuOpen();
	}

	/**
	 * On logout, mOldButton is non-null only when my groups is checked. Checking mOldButton moves
	 * back to the tab the user came from. If mOldButton is my groups itself (as happens when
	 * setupIntent starts on that tab, since mFromButton then equals the button being checked), the
	 * screen moves to local groups instead.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		if (!AccountModel.getInstance().isLogin() && mOldButton != null)
		{
			// 退出登录，跳转到本吧
			if (mOldButton != mView.getMyGroupButton())
			{
				mOldButton.setChecked(true);
			}
			else
			{
				// 我的群组时，切换到本地群组
				mView.getLocalGroupButton().setChecked(true);
			}
		}

		MsgCenter.getInstance().open();
		AccountShareHelper.getInstance().onActivityCreate();
	}

	private void unregReceiver()
	{
		// Guards against onDestroy running before regReceiver has created the receiver.
		if (mReceiver != null)
		{
			unregisterReceiver(mReceiver);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		MsgCenter.getInstance().close();
		BdLocationMananger.getInstance().removeLocation(mLocationCallBack);
		unregReceiver();
		stopSyncService();
		destroyModel();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// In debug mode item 2's title names the target server. onOptionsItemSelected decides by
		// comparing that title text, so the two strings must stay the same.
		menu.add(0, MENU_QUIT, 1, getString(R.string.quit)).setIcon(
				R.drawable.menu_quit);
		// -test- 测试版本本地群组支持切换服务器
		if (LocalApplication.getApp().isDebugMode())
		{
			if (Config.isUseTestServer())
			{
				menu.add(0, 2, 2, "switch to online").setIcon(
						R.drawable.menu_quit);
			}
			else
			{
				menu.add(0, 2, 2, "switch to test").setIcon(R.drawable.menu_quit);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case MENU_QUIT:
			{
				LocalUtilHelper.quitDialog(this);
				break;
			}
			case 2:
			{
				// The title "switch to test" selects the test server; any other title selects the
				// online server.
				Config.setIsUseTestServer(item.getTitle().equals(
						"switch to test"));
				// On a background thread, deletes all stored messages and the local group
				// directory. Failures are only logged and do not stop the restart in
				// onPostExecute.
				new BdAsyncTask<Void, Void, Void>()
				{
					@Override
					protected Void doInBackground(Void... params)
					{
						SQLiteMsgService sql = new SQLiteMsgService();
						boolean ret = sql.deleteAll();
						if (!ret)
						{
							BdLog.e("sql.deleteAll error");
						}
						String dir = LocalFile.getGroupRootDir();
						if (!BdFileHelper.deleteDir(null, dir))
						{
							BdLog.e("err BdFileHelper.deleteDir ret false param:"
									+ dir);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result)
					{
						// Starts the package's launch activity and then kills the current process,
						// so the app comes back up in a new process.
						Intent intent = GroupTabActivity.this.getPackageManager()
								.getLaunchIntentForPackage("com.baidu.tieba.local");
						GroupTabActivity.this.startActivity(intent);
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				}.execute();
				break;
			}
			default:
				break;
		}
		// Both handled cases still fall through to the superclass.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 启动控制层
	 */
	private void startSyncService()
	{
		Intent service = new Intent(this, LocalSyncService.class);
		startService(service);
	}

	/**
	 * 停止控制层
	 */
	private void stopSyncService()
	{
		Intent service = new Intent(this, LocalSyncService.class);
		stopService(service);
	}

	/**
	 * 处理外部跳转
	 * 
	 * @param intent
	 */
	private void dealIntent(Intent intent)
	{
		// A pending main intent kept by the application is handled once and then cleared. Class 1
		// restarts this activity with it; any other class is dropped.
		if (LocalApplication.getMainIntent() != null)
		{
			int classType = LocalApplication.getMainIntent().getExtras()
					.getInt("class", -1);
			switch (classType)
			{
				case 1: // 吧群广播
				{
					LocalApplication.getMainIntent().setClass(this,
							GroupTabActivity.class);
					startActivity(LocalApplication.getMainIntent());
					break;
				}
				default:
					break;
			}
			LocalApplication.setMainIntent(null);
		}

		// A forum name plus a group id other than "0" and a non-zero group class opens the forum
		// and then its message list. A forum name alone only opens the forum.
		if (intent != null)
		{
			GroupData group = new GroupData();
			ForumData forum = new ForumData();
			final String forumName = intent.getStringExtra(FORUM_NAME);
			if (forumName != null
					&& intent.getStringExtra(GROUP_ID) != null
					&& !intent.getStringExtra(GROUP_ID).equals("0")
					&& intent.getLongExtra(GROUP_CLASS, 0) != 0)
			{
				forum.setName(forumName);
				group.setId(intent.getStringExtra(GROUP_ID));
				group.setGroup_class(intent.getLongExtra(GROUP_CLASS, 0));
				group.setTitle(intent.getStringExtra(GROUP_NAME));
				enterForum(forumName, forum);
				MsglistActivity.startActivity(this, group, forum);
			}
			else if(intent.getStringExtra(FORUM_NAME) != null)
			{
				enterForum(forumName, forum);
			}
			
		}
	}
	
	/**
	 * 启动调试切换服务，并允许其修改服务器地址
	 */
	private void startSwitchDebugService()
	{
		// Starts the debug switch service and lets the debug monitor read and replace
		// Config.SERVER_ADDRESS.
		Intent service = new Intent(this, SwitchDebugService.class);
		this.startService(service);
		MonitorData.mServerAddressHandler = new ServerAddressHandler()
		{
			@Override
			public void setAppServer(String newserver)
			{
				Config.SERVER_ADDRESS = newserver;
			}

			@Override
			public String getAppCurrentServer()
			{
				return Config.SERVER_ADDRESS;
			}
		};
	}

	/**
	 * Works on a copy of the launch extras. A saved GOTO_TYPE overrides the launch one; if it is
	 * null, setupIntent falls back to the stored tab.
	 */
	private void init(Bundle savedInstanceState)
	{
		mHost = this.getTabHost();

		mLocalForumIntent = new Intent(this, LocalForumActivity.class);
		mLocalGroupIntent = new Intent(this, LocalGroupActivity.class);
		mMyGroupIntent = new Intent(this, MyGroupActivity.class);
		mSettingIntent = new Intent(this, SettingActivity.class);

		Intent intent = new Intent();
		intent.putExtras(this.getIntent());

		if (savedInstanceState != null)
		{
			String type = savedInstanceState
					.getString(GOTO_TYPE);
			intent.putExtra(GOTO_TYPE, type);
		}

		final String forumName = intent.getStringExtra(FORUM_NAME);
		// The forum name must be put on the local group intent before setupIntent builds the tabs,
		// because the tab starts its activity from that intent.
		if (forumName != null && forumName.length() > 0)
		{
			mLocalGroupIntent.putExtra(FORUM_NAME, forumName);
		}
		this.setupIntent(intent);
	}

	private void initModel()
	{
		mUtilModel = new UtilModel();
		mSearchModel = new SearchModel();
		mSidebarModel = new SidebarModel();

		mSearchModel.setLoadDataCallBack(mSearchCallBack);
		mSidebarModel.setLoadDataCallBack(mCallBack);
	}

	/**
	 * Null checks cover a destroy that happens before initModel has run.
	 */
	private void destroyModel()
	{
		if (mUtilModel != null)
		{
			mUtilModel.cancelLoadData();
		}
		if (mSearchModel != null)
		{
			mSearchModel.cancelLoadData();
		}
		if (mSidebarModel != null)
		{
			mSidebarModel.cancelLoadData();
		}
	}

	public void updateNewMsgGroupCount(int count)
	{
		mView.updateNewMsgGroupCount(count);
	}

	/**
	 * Unchecked events are ignored. Each check shifts mCurrentButton into mFromButton. Only the
	 * local group tab lets the side panel slide. The stored choice ("goto_setting" for settings)
	 * is what setupIntent reads later when no GOTO_TYPE is given.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (isChecked)
		{
			mFromButton = mCurrentButton;
			mCurrentButton = buttonView;
			mOldButton = (buttonView == mView.getMyGroupButton()) ? mFromButton : null;
			switch (buttonView.getId())
			{
				case R.id.rdo_local_group:
				{
					mView.setSlidePanelCanSlide(true);
					mHost.setCurrentTabByTag(LOCAL_GROUP_TAB);
					SharedPreferencesService.getInstance().setSelectedMainTab("goto_local_group");
					break;
				}
				case R.id.rdo_my_group:
				{
					mView.setSlidePanelCanSlide(false);

					mHost.setCurrentTabByTag(MY_GROUP_TAB);

					SharedPreferencesService.getInstance().setSelectedMainTab("goto_my_group");
					break;
				}
				case R.id.rdo_local_forum:
				{
					mView.setSlidePanelCanSlide(false);
					mHost.setCurrentTabByTag(LOCAL_FORUM_TAB);
					SharedPreferencesService.getInstance().setSelectedMainTab("goto_local_forum");
					break;
				}
				case R.id.rdo_setting:
				{
					mView.setSlidePanelCanSlide(false);
					mHost.setCurrentTabByTag(SETTING_TAB);
					SharedPreferencesService.getInstance().setSelectedMainTab("goto_setting");
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * The tab type is taken from the extra first, then the stored preference, then
	 * "goto_local_group". Tabs are always added in the same order, and any unknown type, including
	 * "goto_setting", selects settings. mCurrentButton is set before setChecked, so the first
	 * onCheckedChanged stores the same button as mFromButton.
	 */
	private void setupIntent(Intent intent)
	{
		TabHost localTabHost = this.mHost;

		String type = intent.getStringExtra(GOTO_TYPE);
		if (type == null || type.length() == 0)
		{
			type = SharedPreferencesService.getInstance().getSelectedMainTab();
		}
		if (type == null || type.length() == 0)
		{
			type = "goto_local_group";
		}
		localTabHost
				.addTab(buildTabSpec(MY_GROUP_TAB, mMyGroupIntent));
		localTabHost.addTab(buildTabSpec(LOCAL_FORUM_TAB,
				mLocalForumIntent));
		localTabHost.addTab(buildTabSpec(LOCAL_GROUP_TAB,
				mLocalGroupIntent));
		localTabHost.addTab(buildTabSpec(SETTING_TAB, mSettingIntent));
		if ("goto_my_group".equals(type))
		{
			mCurrentButton = mView.getMyGroupButton();
			if (mMyGroupIntent != null)
			{
				// Only the my-groups start copies the notification flag, defaulting to false, onto
				// that tab's intent.
				mMyGroupIntent.putExtra("group_notification_data",
						intent.getBooleanExtra(
								"group_notification_data", false));
			}
		}
		else if ("goto_local_group".equals(type))
		{
			mCurrentButton = mView.getLocalGroupButton();
		}
		else if ("goto_local_forum".equals(type))
		{
			mCurrentButton = mView.getLocalForumButton();
		}
		else
		{
			mCurrentButton = mView.getSettingButton();
		}
		mCurrentButton.setChecked(true);

		final TabWidget tabs = localTabHost.getTabWidget();
		if (tabs == null)
		{
			return;
		}

		int num = tabs.getChildCount();
		// Tab indicators are made unfocusable.
		for (int i = 0; i < num; i++)
		{
			tabs.getChildAt(i).setFocusable(false);
		}
	}

	private TabHost.TabSpec buildTabSpec(String tag, Intent content)
	{
		TabHost.TabSpec tab = this.mHost.newTabSpec(tag);
		tab.setContent(content).setIndicator(tag);
		return tab;
	}

	private void regReceiver()
	{
		mReceiver = new UpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.baidu.tieba.broadcast.newversion");
		filter.addAction("com.baidu.tieba.local.broadcast.loginout");
		filter.addAction("com.baidu.tieba.local.broadcast.login_succ");
		registerReceiver(mReceiver, filter);
	}

	@Override
	public void onClick(View v)
	{
		// CompoundButton toggles before its click listener runs, so a first tap on local forum
		// from another tab finds mCurrentButton already set to local forum while mFromButton is
		// the old tab. That tap only records local forum in mFromButton; a second tap refreshes
		// the web view.
		if (v == mView.getLocalForumButton())
		{
			if (mFromButton != mView.getLocalForumButton()
					&& mCurrentButton == mView.getLocalForumButton())
			{
				// 从后台起来，不刷新
				mFromButton = mView.getLocalForumButton();
			}
			else
			{
				BroadcastService.refreshWebView();
			}
		}
		else if (v == mView.getButtonCancel())
		{
			// 恢复数据
			mView.refresh(mSidebarModel.getData());
		}
	}

	@Override
	public void onItemViewClick(View v, int type, int position, long id)
	{
		// Type 0 starts locating; type 1 opens the forum held in the view's SidebarForumData tag,
		// and any other tag is ignored.
		if (type == 0)
		{
			startLocation();
		}
		else if (type == 1)
		{
			if (v.getTag() != null && v.getTag() instanceof SidebarForumData)
			{
				SidebarForumData forum = (SidebarForumData) v.getTag();
				final ForumData forumData = new ForumData();
				forumData.setId(forum.getForum_id());
				forumData.setName(forum.getForum_name());
				clickForum(forumData);
			}
		}
	}

	private void clickForum(ForumData forumData)
	{
		// Broadcasts the forum change and closes the panel; a null forum does nothing.
		if (forumData == null)
		{
			return;
		}
		BroadcastService.forumChanged(forumData);
		mView.closeSlidePanel();
	}

	/**
	 * 显示下拉搜索提示
	 * 
	 * @param word
	 *            搜索词
	 */
	private void showSuggest(String word)
	{
		// Delays the query: each keystroke removes the pending runnable and posts it again. Typing
		// three letters within 500 ms sends one query, 500 ms after the last letter.
		mSearchModel.setQueryWord(word);
		mView.beforeSuggest();
		mHandler.removeCallbacks(mSuggestRunnble);
		mHandler.postDelayed(mSuggestRunnble, 500);
	}

	private TextWatcher initTextWatcher()
	{
		return new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// Blank text after trimming cancels any running search instead of starting one.
				if (mSearchModel != null)
				{
					String searchKey = s.toString().trim();
					if (searchKey.length() > 0)
					{
						showSuggest(searchKey);
					}
					else
					{
						mSearchModel.cancelLoadData();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				if (mSearchModel != null)
				{
					// Empty text hides the delete button and clears the suggestion list.
					int length = s.toString().trim().length();
					if (length == 0)
					{
						mView.getButtonDel().setVisibility(View.GONE);
						mView.afterSuggest(null);
					}
					else
					{
						mView.getButtonDel().setVisibility(View.VISIBLE);
					}
				}
			}
		};
	}

	private void startLocation()
	{
		mView.showProgress();
		// An earlier request using the same callback is removed before a new address lookup
		// starts. The progress shown here is hidden by mCallBack or by a failed location.
		if (mLocationCallBack != null)
		{
			BdLocationMananger.getInstance()
					.removeLocation(mLocationCallBack);
		}
		BdLocationMananger.getInstance().getAddress(true, mLocationCallBack);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Negative positions are ignored. Suggestion list items are forum-name Strings; recommend
		// list items are SidebarForumData.
		if (position < 0)
		{
			return;
		}
		if (parent instanceof ListView)
		{
			ListView list = (ListView) parent;
			if (list == mView.getSuggestList())
			{
				String data = (String) list.getAdapter().getItem(position);

				BdLog.d("onItemClick suggest forum: " + data);
				final ForumData forumData = new ForumData();
				forumData.setName(data);
				clickForum(forumData);
			}
			else if (list == mView.getRecommendList())
			{
				SidebarForumData forum = (SidebarForumData) list.getAdapter()
						.getItem(position);

				final ForumData forumData = new ForumData();
				forumData.setId(forum.getForum_id());
				forumData.setName(forum.getForum_name());
				BdLog.d("onitemClick recommendlist forumName :"
						+ forum.getForum_name());
				clickForum(forumData);
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		// Gaining focus shows the recommended forums from the cached sidebar data, if any has
		// loaded.
		if (v == mView.getSearchEdit())
		{
			if (hasFocus)
			{
				BdLog.d("has focus");

				mView.beforeRecommend();
				// 显示推荐的数据
				if (mSidebarModel.getData() != null)
				{
					mView.afterRecommend(mSidebarModel.getData()
							.getRecommend_forum());
				}
			}
			else
			{
				BdLog.d("no focus");
			}
		}
	}

	/**
	 * Mode 1 ends the pull refresh and hides progress even on failure. Mode 3 shows the loaded
	 * data and then starts a refresh. Results that are not a SidebarPage, or that have a non-zero
	 * errno, leave the view unchanged.
	 */
	private BdLoadDataCallBack mCallBack = new BdLoadDataCallBack()
	{
		@Override
		public void callback(Object data)
		{
			// 更新侧边栏
			switch (mSidebarModel.getLoadDataMode())
			{
				case 1:
					mView.completeRefresh();
					mView.hideProgress();
					if (data != null && data instanceof SidebarPage)
					{
						SidebarPage result = (SidebarPage) data;
						if (result.getErrno() == 0)
						{
							mView.refresh(result);
						}
					}
					break;
				case 3:
					if (data != null && data instanceof SidebarPage)
					{
						SidebarPage result = (SidebarPage) data;
						if (result.getErrno() == 0)
						{
							mView.refresh(result);
						}
					}
					mSidebarModel.refreshData();
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onListPullRefresh(boolean autoPush)
	{
		// Any pull on the sidebar list reloads its data.
		mSidebarModel.refreshData();
	}

	@Override
	public void onPanelClosed(View arg0)
	{
		// When the panel closes, the keyboard is hidden and the search field stops taking focus;
		// onPanelOpened makes it focusable again.
		mView.closeSoftPad();
		mView.setSearchEditTextUnFocusable();
	}

	@Override
	public void onPanelOpened(View arg0)
	{
		if (mSidebarModel != null)
		{
			// Reloads only when the model reports that its data needs refreshing.
			if (mSidebarModel.checkNeedRefrsh())
			{
				mSidebarModel.refreshData();
			}
		}

		mView.setSearchEditTextFocusable();
	}

	@Override
	public void onPanelSlide(View arg0, float arg1)
	{
		
	}

	public void openSlidePanel()
	{
		mView.openSlidePanel();
	}

	/**
	 * Records the forum in the model first, so the redraw shows the updated data.
	 */
	public void refreshSidebar(SidebarForumData forum)
	{
		mSidebarModel.enterForum(forum);
		mView.refresh(mSidebarModel.getData());
	}

	public boolean isSlidePanelOpen()
	{
		return mView.isSlidePanelOpen();
	}

	public void closeSlidePanel()
	{
		mView.closeSlidePanel();
	}

	/**
	 * Mode 1 clears the suggestions first, so a failed search shows an empty list instead of the
	 * previous results.
	 */
	private BdLoadDataCallBack mSearchCallBack = new BdLoadDataCallBack()
	{
		@Override
		public void callback(Object data)
		{
			// 执行返回
			switch (mSearchModel.getLoadDataMode())
			{
				case 1:
					mView.afterSuggest(null);
					if (data instanceof SearchPage)
					{
						SearchPage result = (SearchPage) data;
						if (result.getErrno() == 0)
						{
							mView.afterSuggest(result);
						}
					}

					break;
				default:
					break;
			}
		}
	};

	private BdLocationMananger.LocationCallBack mLocationCallBack = new BdLocationMananger.LocationCallBack()
	{
		@Override
		public void OnLocationGeted(int errorCode, String errorString,
				Address location)
		{
			// On success the coordinates and locality are stored and the sidebar reloads; on
			// failure only the progress is hidden.
			if (errorCode == 0 && location != null)
			{
				String lat = String.valueOf(location.getLatitude());
				String lng = String.valueOf(location.getLongitude());
				if (lat != null && lat.length() > 0 && lng != null
						&& lng.length() > 0)
				{
					SharedPreferencesService.getInstance().setLastLatitudeAndLongitude(
							lat, lng,location.getLocality());
					mSidebarModel.refreshData();
				}
			}
			else
			{
				// 只能重新定位或超时提示
				mView.hideProgress();
			}
		}
	};

	private class UpdateReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A new-version broadcast updates the logo badge; login and logout broadcasts reload
			// the sidebar.
			String action = intent.getAction();
			if (action.equals("com.baidu.tieba.broadcast.newversion"))
			{
				boolean autoPush = LocalApplication.checkNeedShowNewVersion();
				mView.updateNewVisionLogo(autoPush);
			}
			else if (action.equals("com.baidu.tieba.local.broadcast.login_succ")
					|| action.equals("com.baidu.tieba.local.broadcast.loginout"))
			{
				mSidebarModel.refreshData();
			}
		}
	}

	private Runnable mSuggestRunnble = new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				// Reads the view's current text at run time, so a field emptied during the 500 ms
				// wait sends no query; errors are only logged.
				String searchKey = mView.getQueryWord();
				if (mSearchModel != null && searchKey != null
						&& searchKey.length() > 0)
				{
					mSearchModel.refreshData();
				}
			}
			catch (Exception ex)
			{
				BdLog.e(getClass().getName(), "mSuggestRunnble.run", "error = "
						+ ex.getMessage());
			}
		}
	};
}
