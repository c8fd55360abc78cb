/*
 * Owns the forum screen's layout: it inflates it into the activity, looks up its views, and routes
 * every click back to LocalForumActivity.onClick, which tells the buttons apart through the
 * getters. The activity drives it through simple visibility switches: progress bar, page container
 * versus prompt, error bar, and the title-bar button set for the forum-list and non-forum-list
 * modes. A "more" dialog is built lazily on first use, and only then do its comment and relay
 * buttons exist.
 */
package com.baidu.tieba.local.activity.group;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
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

public class LocalForumView extends BdBaseView
{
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
    private LinearLayout mLayErrInfo = null;
    private TextView mTexErrInfo = null;
    private WaitingDialogView mWaiting = null;
    private ImageButton mBtnMore = null;
    private AlertDialog mDiaMore = null;
    private View mViewMore = null;
    private Button mBtnRelay = null;
    private Button mBtncomment = null;

    public LocalForumView(LocalForumActivity activity)
    {
        super(activity);

        // Sets the activity's content here, so every findViewById below depends on this layout
        // being in place first.
        activity.setContentView(R.layout.group_local_forum_activity);

        mWaiting = new WaitingDialogView(activity);
        
        mLayTitleBar = (RelativeLayout) activity.findViewById(R.id.lay_title_bar);

        mLayContainer = (LinearLayout) activity.findViewById(R.id.lay_webview_container);

        mProgressBar = (ProgressBar) activity.findViewById(R.id.pgb_progress);
        mTexTitleForum = (TextView) activity.findViewById(R.id.tex_title_forum);

        mBtnRefresh = (ImageButton) activity.findViewById(R.id.btn_refresh);

        mBtnPost = (ImageButton) activity.findViewById(R.id.btn_post);
            // The activity is the click listener for every button, and its onClick compares the
            // clicked view against this class's getters.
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

    /**
     * 发帖按钮
     * 
     * @return
     */
    public ImageButton getPostBtn()
    {
        return mBtnPost;
    }
    
    /**
     * 刷新按钮
     * @return
     */
    public ImageButton getRefreshBtn() {
        return mBtnRefresh;
    }
    
    /**
     * 地点选择按钮
     * 
     * @return
     */
    public LinearLayout getLocationLay()
    {
        return mLocationLay;
    }
    
    /**
     * 返回按钮
     * @return
     */
    public LinearLayout getBack()
    {
        return mLayBack;
    }
    
    /**
     * 更多按钮
     * @return
     */
    public ImageButton getBtnMore()
    {
        return mBtnMore;
    }
    
    /**
     * 等待框
     * @return
     */
    public WaitingDialogView getWaitingView()
    {
        return mWaiting;
    }
    
    /**
     * 获取评论按钮
     * @return
     */
    public Button getBtnComment()
    {
        // Null until showMoreDia has run once, like getBtnRelay.
        return mBtncomment;
    }

    /**
     * 获取转播按钮
     * @return
     */
    public Button getBtnRelay()
    {
        return mBtnRelay;
    }

    /**
     * 设置进度条显示与否
     * @param visible
     */
    public void setProgressBar(boolean visible)
    {
        if (visible)
        {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            mProgressBar.setVisibility(View.GONE);
        }
    }
    
    /**
     * 隐藏其他提示框显示Webview
     */
    public void showWebView()
    {
        mPrompt.setVisibility(View.GONE);        
        mLayContainer.setVisibility(View.VISIBLE);
    }
    
    /**
     * 显示提示框
     * @param isLocation
     */
    public void showPrompt(boolean isLocation)
    {
        mPrompt.setVisibility(View.VISIBLE);
        mLayContainer.setVisibility(View.GONE);
        // True shows the network-error text and false the "locating" text; both replace the page
        // with the prompt.
        if(isLocation)
        {
            mPromptText.setText(mContext.getString(R.string.network_err));
        }
        else
        {
            mPromptText.setText(mContext.getString(R.string.serarch_locationing));
        }
    }
    
    public void showPromptTimeOut()
    {
        mPrompt.setVisibility(View.VISIBLE);
        mLayContainer.setVisibility(View.GONE);       
        mPromptText.setText(mContext.getString(R.string.serarch_locationing_timeout)); 
       
        // Also hides the progress bar, since no load is running while locating has timed out.
        mProgressBar.setVisibility(View.GONE);
    }
    
    /**
     * 设置当前附近吧title
     * @param forumTitle
     */
    public void setForumTitle(String forumTitle)
    {
        if (!BdStringHelper.isEmpty(forumTitle))
        {

            // Titles of up to 6 characters show whole; longer ones keep 5 characters and "...", so
            // "abcdefg" becomes "abcde...". Empty or null titles leave the previous text.
            if(forumTitle.length() > 6)
            {
                mTexTitleForum.setText(forumTitle.substring(0,5) + "...");
            }
            else
            {
                mTexTitleForum.setText(forumTitle);
            }
        }
    }
    
    public void setWebView(WebView webView)
    {
        // Called once from createWebView; the container is what showWebView and showPrompt toggle.
        mLayContainer.addView(webView);
    }
    
    
    public void refreshFrsBtn(boolean frs) 
    {
        // On the forum list, only the post button shows; on other pages, back and more show
        // instead.
        if (frs) {
            mLayBack.setVisibility(View.GONE);        
            mBtnMore.setVisibility(View.GONE);        
            mBtnPost.setVisibility(View.VISIBLE);
        }else{
            mLayBack.setVisibility(View.VISIBLE);        
            mBtnMore.setVisibility(View.VISIBLE);        
            mBtnPost.setVisibility(View.GONE);
        }
    }
    
    public void showMoreDia(final LocalForumActivity activity)
    {
        // Built once and reused, so the buttons and listeners are not recreated on later calls.
        if(mDiaMore == null)
        {
            mDiaMore = new AlertDialog(activity, R.style.dialog){};
            mDiaMore.setCanceledOnTouchOutside(true);      
            mViewMore = activity.getLayoutInflater().inflate(R.layout.group_forum_more_view, null);            
            mBtncomment = (Button)mViewMore.findViewById(R.id.btn_mored_comment);
            mBtnRelay = (Button)mViewMore.findViewById(R.id.btn_mored_relay);
            mBtnRelay.setOnClickListener(activity);
            mBtncomment.setOnClickListener(activity);
        }
        mDiaMore.show();
        
        // Set after show() because the dialog builds its own layout on first show, which would
        // otherwise replace this view.
        mDiaMore.setContentView(mViewMore);
        
        // Read at show time, when layout has run, so the dialog opens just below the title bar at
        // the top right.
        int titlebar_height = mLayTitleBar.getHeight();
        
        Window mWindow = mDiaMore.getWindow();
        WindowManager.LayoutParams wmParams = mWindow.getAttributes();
        wmParams.gravity = Gravity.RIGHT|Gravity.TOP;
        wmParams.y = titlebar_height;
        // 0.12 is a fraction of the screen width, which keeps the dialog in from the right edge.
        wmParams.horizontalMargin = 0.12f;
        // 134 dp is turned into pixels so the dialog has the same physical width on every screen
        // density.
        wmParams.width = BdUtilHelper.dip2px(activity, 134);
        mWindow.setAttributes(wmParams);
    }
    
    /**
     * 隐藏错误提示
     */
    public void hideErrInfo()
    {
        mLayErrInfo.setVisibility(View.GONE);
    }

    /**
     * 显示错误提示
     * @param err
     */
    public void showErrInfo(String err)
    {
        mLayErrInfo.setVisibility(View.VISIBLE);
        // A null or empty message falls back to the generic net_unable text; the progress bar is
        // always hidden, since the load has ended.
        if (err != null && err.length() > 0)
        {
            mTexErrInfo.setText(err);
        }
        else
        {
            mTexErrInfo.setText(R.string.net_unable);
        }
        mProgressBar.setVisibility(View.GONE);
    }
    
    public void dismiss()
    {
        if(mDiaMore != null)
        {
            mDiaMore.dismiss();
        }
    }
}
