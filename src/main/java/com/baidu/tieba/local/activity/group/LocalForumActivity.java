/*
 * Hosts a web page listing one local forum and keeps it in step with the app's login, forum and
 * location state. onCreate builds the view and WebView, registers a broadcast receiver, creates
 * the LocalGroupModel and hooks up its load callback, in that order. refreshWebview is the single
 * entry point for loading: it injects the login cookie, works out the forum name (from the SQLite
 * cache when no URL is given), and then either loads the page or shows a "locating" prompt backed
 * by a 60-second timeout. Page events, the JavaScript bridge, button clicks, broadcasts, activity
 * results and location callbacks all lead back into refreshWebview, resetForum or mModel. Shared
 * state is mOldForumData, mIsFrs, mOldUrl and isSuc.
 */
package com.baidu.tieba.local.activity.group;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.baidu.adp.base.BdLoadDataCallBack;
import com.baidu.adp.lib.lbs.BdLocationMananger;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.LocalBaseActivity;
import com.baidu.tieba.local.activity.account.LoginActivity;
import com.baidu.tieba.local.activity.personal.PersonInfoActivity;
import com.baidu.tieba.local.activity.search.SearchActivity;
import com.baidu.tieba.local.activity.sharePost.ShareActivity;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.data.ForumData;
import com.baidu.tieba.local.data.GrouplistPage;
import com.baidu.tieba.local.dataService.BroadcastService;
import com.baidu.tieba.local.dataService.SQLiteCacheService;
import com.baidu.tieba.local.lib.AccountShareHelper;
import com.baidu.tieba.local.lib.LocalStatistic2;
import com.baidu.tieba.local.lib.WebviewHelper;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.local.model.LocalGroupModel;
import com.baidu.tieba.tbadk.PvThread;
import com.baidu.tieba.tbadk.widget.BaseWebView;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

public class LocalForumActivity extends LocalBaseActivity implements BaseWebView.OnLoadUrlListener
{   
    private BaseWebView mWebView = null;
    private LocalForumView mLocalForumView = null;
    private LocalGroupModel mModel = null;
    private Handler mHandler = new Handler();
    private UpdateReceiver mReceiver = null;
    /**
     * Name of the forum currently shown. It is used for the title and to rebuild the forum-list
     * URL, and it is read from the cache in refreshWebview or taken from a successful model load.
     */
    private String mOldForumData = null;
    private String mShareForum = null;
    /**
     * Cleared by onReceivedError so that onPageFinished, which still fires after an error, does
     * not hide the error prompt again; refreshWebview sets it back to true before each load.
     */
    private boolean isSuc = true;
    /**
     * URL of the last page that started loading; the login_succ broadcast reloads it so the same
     * page comes back with the new cookie.
     */
    private String mOldUrl = null;
    /**
     * 是否是贴吧
     */
    private boolean mIsFrs = true;
    /**定位超时的handler**/
    private Handler mHandler2 = null;
    /**
     * The only message mHandler2 handles; it is sent from the timer thread when locating takes
     * longer than 60 seconds.
     */
    private final static int TIMEOUT = 0;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private final static String ID = "id";

    /**
     * 启动浏览器activity
     * @param cur_activity
     */
    public static void startAcitivity(Activity cur_activity, String id)
    {
        // A null id starts nothing; otherwise the id travels under the "id" extra.
        Intent intent = new Intent(cur_activity, LocalForumActivity.class);
        if (id != null)
        {
            intent.putExtra(ID, id);
            cur_activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The timer must exist before initUI, because initUI reaches refreshWebview, which may
        // schedule the timeout task on it.
        mTimer = new Timer();

        initUI();

        // 注册广播接收者
        regReceiver();

        // The model must be created before initBdLoadDataCallBack, which registers its callback on
        // mModel.
        mModel = new LocalGroupModel();
        mModel.loadLocalData();

        initBdLoadDataCallBack();
        
        // Assigned after initUI even though the timeout task may already be scheduled; the task
        // only touches mHandler2 when it fires 60 seconds later. The handler is built on the main
        // thread, so handleMessage can update views.
        mHandler2 = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch(msg.what)
                {
                    case TIMEOUT:
                        if(null != mLocalForumView)
                        {
                            mLocalForumView.showPromptTimeOut();
                            BdLog.d("handle");
                        }
                        break;
                }
            }
        };
        
    }

    private void regReceiver()
    {
        // These four actions drive the reloads in UpdateReceiver; the receiver is unregistered in
        // onDestroy.
        mReceiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.tieba.local.broadcast.login_succ");
        filter.addAction("com.baidu.tieba.local.broadcast.loginout");
        filter.addAction("com.baidu.tieba.local.broadcast.forum_changed");
        filter.addAction("com.baidu.tieba.local.broadcast.refresh_webview");
        registerReceiver(mReceiver, filter);
    }

    private void unregReceiver()
    {
        if (mReceiver != null)
        {
            unregisterReceiver(mReceiver);
        }
    }

    private void initUI()
    {
        mLocalForumView = new LocalForumView(this);
        createWebView();
    }

    /**
     * 创建WebView
     * 
     * @return
     */
    private boolean createWebView()
    {
        boolean result = true;
        // Builds the WebView only once; a second call only returns true.
        if (mWebView == null)
        {
            try
            {
                // 实例化一个WebView
                mWebView = new BaseWebView(this);
                mWebView.setOnLoadUrlListener(this);
                // 隐藏水平滚动栏
                mWebView.setHorizontalScrollBarEnabled(false);
                mWebView.setHorizontalScrollbarOverlay(false);
                mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

                mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                // 实例化一个Layout的参数
                ViewGroup.LayoutParams mWebViewLP = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                // 设置布局属性
                mWebView.setLayoutParams(mWebViewLP);

                // Starts the first load, using the forum stored in the cache, before the client
                // and the JS bridge are attached.
                refreshWebview(null);

                // 新建一个WebViewClient对象
                BaseWebView.MyWebViewClient mWebViewClient = mWebView.new MyWebViewClient()
                {
                    @Override
                    public void onPageFinished(WebView view, String url)
                    {
                        super.onPageFinished(view, url);
                        // Shows the page only when no error was reported since the last
                        // refreshWebview; the progress bar is hidden in both cases.
                        if(isSuc)
                        {
                            mLocalForumView.showWebView();
                        }
                        mLocalForumView.setProgressBar(false);
                        
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                    {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        // Passing true shows the network-error text in place of the page.
                        mLocalForumView.showPrompt(true);
                        isSuc = false;
                        mLocalForumView.setProgressBar(false);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon)
                    {
                        super.onPageStarted(view, url, favicon);
                        // A page counts as the forum list ("frs") when its URL contains this
                        // prefix with the app version and an empty kw. The flag toggles the
                        // title-bar buttons and decides what the back button does in onClick.
                        String weimiUrl = "http://tieba.baidu.com/mo/q-----2-3-31101--/m?local_forum=1&lp=5028&version="+Config.getVersion()+"&kw=";
                        if (url.contains(weimiUrl))
                        {
                            mLocalForumView.refreshFrsBtn(true);
                            mIsFrs = true;
                        }
                        else
                        {
                            mLocalForumView.refreshFrsBtn(false);
                            mIsFrs = false;
                        }
                        
                        mLocalForumView.setProgressBar(true);
                        
                        // Recorded for every started page, including redirects and in-page links,
                        // so a login refresh returns to the last page visited.
                        mOldUrl = url;
                    }
                };
                // 设置Web视图
                mWebView.setWebViewClient(mWebViewClient);
                mLocalForumView.setWebView(mWebView);

                // Exposed to page script under the name "local". The script calls these methods
                // off the main thread, so each one posts its work to mHandler.
                mWebView.addJavascriptInterface(new Object()
                {
                    /**
                     * 加载完成，供js回调，不能改名
                     */
                    @SuppressWarnings("unused")
                    @android.webkit.JavascriptInterface
                    public void loadComplete()
                    {
                        // The page reports that its own content has finished, which can come after
                        // onPageFinished; the progress bar is hidden on the main thread.
                        mHandler.post(new Runnable()
                        {
                            public void run()
                            {
                                mLocalForumView.setProgressBar(false);
                            }
                        });
                    }
                    
                    /**
                     * 分享数据，供js回调，不能改名
                     */
                    @SuppressWarnings("unused")
                    @android.webkit.JavascriptInterface
                    public void loadShareData(final String json)
                    {
                        // Receives the share payload that the page returns after onClick injects
                        // getShareData("loadShareData"); share() needs login before it opens
                        // ShareActivity.
                        mHandler.post(new Runnable()
                        {
                            public void run()
                            {
                                BdLog.d("loadShareData "+json);
                                share(json);
                            }
                        });
                    }

                }, "local");
            }
            catch (Exception ex)
            {
                // On failure mWebView may be left partly set up, and the method returns false.
                BdLog.e(this.getClass().getName(), "", "LocalForumActivity.createWebView error = " + ex.getMessage());
                result = false;
            }
        }

        return result;
    }

    /**
     * 刷新webview
     * 
     * @param updateData 如果传null，会自动从sql中取出吧名拼出地址 ,否则加载updateData指向的地址
     */
    private void refreshWebview(String updateData)
    {
        // Clears the error flag from any earlier load so that the next onPageFinished may show the
        // page.
        isSuc = true;
        mLocalForumView.setProgressBar(true);
        // 注入登录cookie
        if (AccountModel.getInstance().isLogin())
        {
            // The stored BDUSS is parsed and set as a cookie for the forum host before loading, so
            // the page sees the user as logged in. A missing or empty value sets no cookie.
            String bduss = AccountShareHelper.parseBDUSS(AccountModel.getInstance().getAccount().getBDUSS()).mBduss;
            if (bduss != null && bduss.length() > 0)
            {
                WebviewHelper.syncCookies(LocalForumActivity.this,
                        "http://tieba.baidu.com/mo/q-----2-3-31101--/m?local_forum=1&lp=5028", "BDUSS=" + bduss + ";");
            }
        }

        // 加载界面
        String weimiUrl = "http://tieba.baidu.com/mo/q-----2-3-31101--/m?local_forum=1&lp=5028";
        // A null or empty argument means "load the current forum"; any other value is loaded as
        // given.
        if (updateData == null || updateData.length() == 0)
        {
            // Anonymous users look up the cache under account 0.
            Long account = 0L;
            if (AccountModel.getInstance().isLogin())
            {
                account = AccountModel.getInstance().getAccount().getId();
            }
            SQLiteCacheService mSqLiteCacheService = new SQLiteCacheService();
            mOldForumData = mSqLiteCacheService.getCurrentForum(account);
            if (BdStringHelper.isEmpty(mOldForumData))
            {
                // Falls back to the forum stored for account 0 when the logged-in user has none
                // saved.
                mOldForumData = mSqLiteCacheService.getCurrentForum(0l);
            }
            mLocalForumView.setForumTitle(mOldForumData);
            // For example, forum "abc" with version "1.0" gives the base URL +
            // "&version=1.0&kw=abc".
            updateData = weimiUrl + "&version=" + Config.getVersion() + "&kw=" + mOldForumData;
        }

        // 有网络请求数据，否则给出错提示
        if (BdStringHelper.isEmpty(mOldForumData))
        {
            // With no forum known, nothing is loaded, even when an explicit URL was passed. When
            // onProcNetworkError returns true the "locating" prompt is shown and a timeout is
            // armed; otherwise the network-error prompt is shown.
            if (onProcNetworkError())
            {
                mLocalForumView.showPrompt(false);
                // Cancels any earlier timeout so that repeated refreshes keep only one 60-second
                // countdown.
                if(null != mTimerTask)
                {
                    mTimerTask.cancel();
                }
                // Runs on the Timer thread, so it only posts TIMEOUT to mHandler2 and leaves the
                // view work to the main thread.
                mTimerTask = new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        mHandler2.sendEmptyMessage(TIMEOUT);
                        BdLog.d("send handle");
                    }
                };

                if(null != mTimer)
                {
                    // The forum_changed broadcast cancels this task once a forum arrives;
                    // otherwise mHandler2 shows the timeout prompt after 60000 ms.
                    mTimer.schedule(mTimerTask, 60000);
                }

            }
            else
            {
                mLocalForumView.showPrompt(true);
            }
        }
        else
        {
            onProcNetworkError();
            // onProcNetworkError is called here only for its side effects; the URL loads whatever
            // it returns.
            mWebView.loadUrl(updateData);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back first steps through the web history and restores the full forum title, which a
            // visited page may have left changed.
            if (mWebView != null && mWebView.canGoBack())
            {
                 mWebView.goBack();
                mLocalForumView.setForumTitle(mOldForumData);
            }
            else
            {
                if (getParent() != null)
                {
                    // When hosted inside a parent activity, back sends the whole task to the
                    // background instead of finishing this child.
                    getParent().moveTaskToBack(true);
                }
                else
                {
                    result = super.onKeyDown(keyCode, event);
                }
            }
        }
        else
        {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases every listener and timer this activity set up: the receiver, the location
        // callback, the pending model load, the timer, its task and any queued TIMEOUT message.
        unregReceiver();
        BdLocationMananger.getInstance().removeLocation(mLocationCallBack);
        if(null != mModel)
        {
            mModel.cancelLoadData();
        }
        
        if(null != mTimer)
        {
            mTimer.cancel();
        }
        
        if(mTimerTask != null)
        {
            mTimerTask.cancel();
        }
        if(null != mHandler2)
        {
            mHandler2.removeMessages(TIMEOUT);
        }
        
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id)
    {
        super.onItemClick(arg0, arg1, position, id);
    }

    /**
     * 伪贴吧 设置forum
     * 
     * @param forumName
     */
    private void resetForum(String forumName)
    {
        // Empty or null names are ignored. The progress bar shows only when the model accepted the
        // new forum and onProcNetworkError returns true; the load callback hides it again for load
        // modes 4 and 5.
        if (forumName != null && forumName.length() > 0)
        {
            if (mModel.resetForum(forumName))
            {
                if (onProcNetworkError())
                {
                    mLocalForumView.setProgressBar(true);
                }
            }
        }

    }

    @Override
    protected void onProcCustomError(Long errCode, String msg)
    {
        // Error code 0 clears the error bar; any other code, including null, shows msg, or a
        // default text when msg is empty.
        if (errCode != null && errCode == 0)
        {
            // 重新加载webview界面
            mLocalForumView.hideErrInfo();
        }
        else
        {
            mLocalForumView.showErrInfo(msg);
        }
    }

    @Override
    public void onClick(View v)
    {
        // The post button and the comment entry in the "more" dialog both call the page's
        // localScroll function.
        if (v == mLocalForumView.getPostBtn())
        {
            //去评论
            mWebView.loadUrl("javascript:localScroll()");

        }else if (v == mLocalForumView.getRefreshBtn())
        {
            // Reloads the page's original URL. If no forum name is known yet, refreshWebview shows
            // the prompt instead of loading.
            refreshWebview(mWebView.getOriginalUrl());
            
        }else if (v == mLocalForumView.getBack())
        {
            // Back only acts outside the forum list: it steps back through the web history when
            // possible, or otherwise reloads the forum list for mOldForumData. On the forum list
            // the back layout is hidden by refreshFrsBtn.
            if (!mIsFrs && mWebView != null  && mWebView.canGoBack()) // 网页后退
            {
                mWebView.goBack();
                mLocalForumView.setForumTitle(mOldForumData);
            }
            else if (!BdStringHelper.isEmpty(mOldForumData) && !mIsFrs) // 返回frs
            {
                
                String weimiUrl = "http://tieba.baidu.com/mo/q-----2-3-31101--/m?local_forum=1&lp=5028";
                // Same URL as the one refreshWebview builds for a null argument, but it reuses the
                // name in memory instead of reading the cache.
                String updateData = weimiUrl + "&version=" + Config.getVersion() + "&kw=" + mOldForumData;
                refreshWebview(updateData);
                
            }
        }else if (v == mLocalForumView.getBtnMore())
        {
            // The relay and comment buttons exist only after this dialog has been shown once;
            // until then their getters return null and never match v.
            mLocalForumView.showMoreDia(LocalForumActivity.this);
        }else if (v == mLocalForumView.getLocationLay())
        {
            // 选吧，结果在onActivityResult里处理
            SearchActivity.startActivity(this, 20000002, mOldForumData);
        }
        else  if (v == mLocalForumView.getBtnComment())
        {
            mWebView.loadUrl("javascript:localScroll()");
            mLocalForumView.dismiss();
        }
        else if (v == mLocalForumView.getBtnRelay())
        {
            mLocalForumView.dismiss();
            // Asks the page for its share data; the page answers through the bridge's
            // loadShareData, which ends in share().
            mWebView.loadUrl("javascript:getShareData(\"loadShareData\")");
            LocalStatistic2.event(this,"share_pb","webview");
        }
        
        super.onClick(v);
    }
    
    private void share(String share_json)
    {
        // Logged-out users are sent to login instead. A null payload from a logged-in user does
        // nothing.
        if (AccountModel.getInstance().isLogin())
        {
            if (share_json != null)
            {
                ShareActivity.startActivity(this,share_json);
            }
        }
        else
        {
            LoginActivity.startActivity(this, 6);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id)
    {
        // An id of -1 leaves the long press unconsumed; any other item consumes it.
        if (id == -1)
        {
            return false;
        }

        return true;
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // False lets the WebView load the URL itself; true marks the two special URLs as handled
        // by native screens.
        boolean result = false;

        // 判断URL中是否包含指定内容，如果包含就处理消息
        if (url.contains("personalcenter=1"))
        {
            // Everything after "uid=" up to the end is parsed. For example,
            // "...personalcenter=1&uid=42" opens profile 42, while trailing parameters make
            // parseLong throw; that error is only logged, and the URL still counts as handled.
            int pos = url.indexOf("uid=");
            String uidStr = url.substring(pos + 4, url.length());
            if (!BdStringHelper.isEmpty(uidStr))
            {
                try
                {
                    long uid = Long.parseLong(uidStr);
                    PersonInfoActivity.startActivity(this, uid);
                }
                catch (Exception ex)
                {
                    BdLog.e(this.getClass().getName(), "shouldOverrideUrlLoading", "erro = " + ex.getMessage());
                }
            }
            result = true;
        }else  if (url.contains("jumptologin=1"))
        {
            // Opens login with a result code; no onActivityResult branch here handles 20000004.
            LoginActivity.startActivity(this, "goto_local_forum", 20000004);
            result = true;
        }

        return result;
    }

    /**
     * 数据加载回调
     */
    private void initBdLoadDataCallBack()
    {
        // Only load modes 4 and 5 are handled. In both, a page with errno 0 and a forum announces
        // the change, stores the name and reloads the page; the progress bar is hidden whatever
        // the outcome.
        mModel.setLoadDataCallBack(new BdLoadDataCallBack()
        {
            @Override
            public void callback(Object object)
            {
                switch (mModel.getLoadDataMode())
                {
                    
                case 4:
                case 5:
                    if (object != null && object instanceof GrouplistPage)
                    {
                        GrouplistPage page = (GrouplistPage) object;
                        if (((GrouplistPage) object).getErrno() == 0)
                        {
                            if (page != null && page.getForum() != null)
                            {
                                // Tells the rest of the app about the new forum before this screen
                                // reloads with the name taken from the page.
                                BroadcastService.forumChanged(page.getForum());
                                mOldForumData = page.getForum().getName();
                                // Null makes refreshWebview read the forum again from the cache
                                // and build the URL from it.
                                refreshWebview(null);
                            }
                        }
                    }
                    mLocalForumView.setProgressBar(false);
                    break;
                }
            }
        });
    }

    /**
     * onActivityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 20000002 is the request code given to SearchActivity in onClick; an OK result carries
        // the chosen forum name.
        if (resultCode == RESULT_OK)
        {
            // 选择吧
            if (requestCode == 20000002 && data != null)
            {
                String forumName = data.getStringExtra("search_forum_data");
                if (forumName != null && forumName.length() > 0)
                {
                    resetForum(forumName);
                    // Records a "change_forum" page view on a separate thread.
                    PvThread pv = new PvThread("change_forum");
                    pv.start();
                }
            }
        }
        else
        {
            // Result code 1 from the forum search starts a location lookup; the location callback
            // then resets the model's location.
            if (resultCode == 1)
            {
                if (requestCode == 20000002)
                {
                    startLocation();

                }
            }
        }

    }

    private class UpdateReceiver extends BroadcastReceiver
    {
        @SuppressWarnings("unchecked")
        public void onReceive(Context context, Intent intent)
        {
            // Each action reloads in its own way: login reloads the last URL with the new cookie,
            // logout clears cookies and cache and reloads the stored forum, forum_changed switches
            // the forum, and refresh_webview reloads the stored forum.
            String action = intent.getAction();
            if (action.equals("com.baidu.tieba.local.broadcast.login_succ"))
            {
                // 清除webview缓存
                mWebView.clearCache(true);
                // 重新刷新webview
                refreshWebview(mOldUrl);
            }
            else if (action.equals("com.baidu.tieba.local.broadcast.loginout"))
            {
                // 清除webview缓存
                mWebView.clearCache(true);
                // 注销后，webview要清除cookie并重新加载
                WebviewHelper.removeCookies(LocalForumActivity.this);
                // 重新刷新webview
                refreshWebview(null);
            }
            else if (action.equals("com.baidu.tieba.local.broadcast.forum_changed"))
            {
                // Non-ForumData or missing extras are ignored. A valid forum also cancels the
                // pending location timeout, since a forum is now known.
                Serializable obj = intent.getSerializableExtra("forum_data");
                if (obj != null && obj instanceof ForumData)
                {
                    ForumData forum = (ForumData) obj;
                    if (forum != null)
                    {
                        resetForum(forum.getName());
                        if(mTimerTask != null)
                        {
                            mTimerTask.cancel();
                        }
                    }
                }
            }
            else if (action.equals("com.baidu.tieba.local.broadcast.refresh_webview"))
            {
                refreshWebview(null);
            }
        }
    }
    
    /**
     * 定位
     */
    private void startLocation()
    {
        // Nothing happens unless onProcNetworkError returns true. Cancelling the dialog only
        // closes the dialog, and the location request keeps running.
        if (onProcNetworkError())
        {
            if(mLocalForumView.getWaitingView() != null)
            {        
                mLocalForumView.getWaitingView().showLoadingDialog(getString(R.string.serarch_locationing), new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        mLocalForumView.getWaitingView().DeinitWaitingDialog();
                    }
                });
            }

            // Removes the callback before registering it again, so repeated calls leave one
            // listener.
            if (mLocationCallBack != null)
            {
                BdLocationMananger.getInstance().removeLocation(mLocationCallBack);
            }
            BdLocationMananger.getInstance().getAddress(true, mLocationCallBack);
        }
    }
    
    /**
     * Runs when an address lookup ends. A success with coordinates passes latitude, longitude and
     * locality to the model; any failure goes through procError(-85L, null). The waiting dialog
     * closes either way.
     */
    private BdLocationMananger.LocationCallBack mLocationCallBack = new BdLocationMananger.LocationCallBack()
    {
        @Override
        public void OnLocationGeted(int errorCode, String errorString, Address address)
        {
            if (errorCode == 0 && address != null)
            {
                String lat = String.valueOf(address.getLatitude());
                String lng = String.valueOf(address.getLongitude());
                if (lat != null && lat.length() > 0 && lng != null && lng.length() > 0)
                {
                    mModel.resetLocation(lat, lng, address.getLocality());
                }
            }
            else
            {
                procError(-85L, null);
            }

            if(mLocalForumView.getWaitingView() != null)
            {
                mLocalForumView.getWaitingView().closeLoadingDialog();
            }
        }
    };
}
