/*
 * Shows a group's details and member list. The layout is inflated, a GroupInfoAdapter fills the
 * list, and back, more and item clicks go to the hosting activity. The progress bar stays up until
 * setData receives a page that has a group. The more button starts hidden and is shown only when
 * the page's permission or group data passes the admin checks. removeMemeber edits the page kept
 * from the last setData and refreshes the adapter.
 */
package com.baidu.tieba.local.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseActivity;
import com.baidu.adp.base.BdBaseView;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.groupInfo.GroupInfoAdapter;
import com.baidu.tieba.local.data.GroupInfoPage;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.lib.PermissionHelper;

import java.util.List;

public class GroupInfoShowView extends BdBaseView {

    private Context mContext = null;

    private View mBack = null;

    private ListView mMemList = null;

    private ProgressBar mProgressBar = null;

    private LinearLayout mLayErrInfo = null;

    private TextView mTexErrInfo = null;

    private RelativeLayout mLayHeader = null;

    private LinearLayout mLayMore = null;

    private GroupInfoAdapter mAdapter = null;

    private GroupInfoPage mData = null;

    private boolean mIsLocation = false;

    /**
     * List position selected after data arrives, when setIsLocation(true) was called beforehand.
     */
    private final int MEMBER_LIST_START = 1;

    public GroupInfoShowView(BdBaseActivity context) {
        super(context);
        mContext = context;
        context.setContentView(R.layout.group_info_show);
        initUI(context);
    }

    private void initUI(BdBaseActivity activity) {
        mBack = activity.findViewById(R.id.lay_title_back);
        mBack.setOnClickListener(activity);

        mMemList = (ListView) activity.findViewById(R.id.mem_list);
        mAdapter = new GroupInfoAdapter(mContext);
        mMemList.setAdapter(mAdapter);
        mMemList.setOnItemClickListener(activity);

        mProgressBar = (ProgressBar) activity.findViewById(R.id.progress);
        mProgressBar.setVisibility(View.VISIBLE);

        mLayHeader = (RelativeLayout) activity.findViewById(R.id.lay_title_bar);

        mLayMore = (LinearLayout) activity.findViewById(R.id.lay_title_more);
        mLayMore.setOnClickListener(activity);
        mLayMore.setVisibility(View.GONE);

        mLayErrInfo = (LinearLayout) activity.findViewById(R.id.lay_err_info);
        mTexErrInfo = (TextView) activity.findViewById(R.id.tex_err_info);
    }

    public UserData getData(int position) {
        return mAdapter != null ? mAdapter.getData(position) : null;
    }

    public View getBack() {
        return mBack;
    }

    public LinearLayout getLayMore() {
        return mLayMore;
    }

    /**
     * A null page is ignored. The adapter is refreshed for any non-null page, but the spinner is
     * hidden and the more button decided only when the page carries a group.
     */
    public void setData(GroupInfoPage groupInfoPage) {
        if (groupInfoPage != null) {
            mData = groupInfoPage;
            mAdapter.setData(mData);
            mAdapter.notifyDataSetChanged();
            if (groupInfoPage.getGroup() != null) {
                mProgressBar.setVisibility(View.GONE);
                if (mIsLocation)
                    mMemList.setSelection(MEMBER_LIST_START);
                // Hidden first so a page without rights leaves it off. It is shown if the page
                // permission is super, admin or appointed admin, or if the group check passes. The
                // group class 6 return below leaves it hidden.
                mLayMore.setVisibility(View.GONE);
                // 群类型为6时不显示编辑按钮
                if (mData.getGroup().getGroup_class() != null
                        && mData.getGroup().getGroup_class() == 6)
                    return;
                if (mData != null && mData.getPermission() != null) {
                    if (PermissionHelper.isSuperOrAdmin(mData.getPermission())
                            || PermissionHelper.isGroupAppointedAdmin(mData
                                    .getPermission())) {
                        mLayMore.setVisibility(View.VISIBLE);
                    }
                }
                if (mData != null && mData.getGroup() != null) {
                    if (PermissionHelper.isGroupAdmin(mData.getGroup()))
                        mLayMore.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Falls back to the network-unavailable string for null or empty text, and hides the spinner.
     */
    public void showErrInfo(String error) {
        mLayErrInfo.setVisibility(View.VISIBLE);
        if (error != null && error.length() > 0) {
            mTexErrInfo.setText(error);
        } else {
            mTexErrInfo.setText(R.string.net_unable);
        }
        mProgressBar.setVisibility(View.GONE);
    }

    public void hideErrInfo() {
        mLayErrInfo.setVisibility(View.GONE);
    }

    public void setProgressBarVisible(boolean isShow) {
        if (isShow)
            mProgressBar.setVisibility(View.VISIBLE);
        else
            mProgressBar.setVisibility(View.GONE);
    }

    public void setIsLocation(boolean isLocation) {
        mIsLocation = isLocation;
    }

    /**
     * Requires setData to have stored a page. Only the first member whose id equals userId is
     * removed, and the loop stops right after the removal, since going on to iterate a modified
     * list would throw. The count follows the list: 10 members become 9, and the count stays 10
     * when no id matches.
     */
    public void removeMemeber(Long userId) {
        List<UserData> mDatas = mData.getMember_list();
        for (UserData Data : mDatas) {
            if (Data.getId().equals(userId)) {
                mDatas.remove(Data);
                break;
            }
        }
        mData.setMember_list(mDatas);
        mData.setMember_num((long) mDatas.size());
        mAdapter.setData(mData);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns 0 until the title bar has been laid out.
     */
    public int getHeaderHeight() {
        return mLayHeader.getHeight();
    }
}
