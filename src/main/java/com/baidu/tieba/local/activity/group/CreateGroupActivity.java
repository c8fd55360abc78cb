/*
 * Creates a new group or edits an existing one, with CreateGroupModel holding the group data and
 * sending requests, and CreateGroupView owning the widgets and dialogs. A single load callback
 * branches on the model's load mode. A successful submit broadcasts the group and opens a share
 * dialog. Sharing posts a thread and then opens a success dialog. Closing these dialogs opens
 * MsglistActivity and finishes this activity. Head photos follow a chain of request codes: camera
 * or album, then EditHeadActivity, then a head refresh whose bitmap reaches the view through the
 * callback.
 */
package com.baidu.tieba.local.activity.group;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.adp.base.BdLoadDataCallBack;
import com.baidu.adp.lib.util.BdFileHelper;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.LocalBaseActivity;
import com.baidu.tieba.local.activity.msg.MsglistActivity;
import com.baidu.tieba.local.data.CreateGroupData;
import com.baidu.tieba.local.data.CreateGroupPage;
import com.baidu.tieba.local.data.ForumData;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.GroupSharePage;
import com.baidu.tieba.local.data.GroupTypeData;
import com.baidu.tieba.local.data.PermData;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.local.model.CreateGroupModel;
import com.baidu.tieba.tbadk.WriteUtil;

import java.text.MessageFormat;

public class CreateGroupActivity extends LocalBaseActivity implements DialogInterface.OnClickListener {
    /**
     * Keys for intent extras and saved state; the methods below spell the same strings inline.
     */
    private static final String FORUM_ID = "forum_id";

    private static final String FORUM_NAME = "forum_name";

    private static final String GROUP_DATA = "group_data";

    private static final String PERMISSION = "permission";

    private CreateGroupView mView = null;

    private CreateGroupModel mModel = null;

    /**
     * Permission data is only read in create mode, where it sets the view's remaining-count
     * display.
     */
    private PermData mPermData = null;

    /**
     * Converted group returned by a successful submit; the share, finish and dismiss handlers need
     * it non-null before they open the message list.
     */
    private GroupData createGroupData = null;

    /**
     * Thread id returned by the share post, later passed to LocalPbActivity; it stays null until a
     * share succeeds.
     */
    private String shareThreadId = null;

    /**
     * 启动创建群组Activity
     * ForumId 为父吧的id ForumName为父吧的名称
     * 
     * @param context
     */
    public static void startAcitivity(Activity context, long ForumId, String ForumName, PermData permData) {
        // Create mode sends the forum and permission data but no group data.
        Intent intent = new Intent(context, CreateGroupActivity.class);
        intent.putExtra("forum_id", ForumId);
        intent.putExtra("forum_name", ForumName);
        intent.putExtra("permission", permData);
        context.startActivity(intent);
    }

    /**
     * 启动编辑群组Activity
     * 
     * @param context
     */
    public static void startAcitivity(Activity context, GroupData group, ForumData forum) {
        Intent intent = new Intent(context, CreateGroupActivity.class);
        // Edit mode returns without launching when either argument is null; the group is sent in
        // its converted form, and no permission extra is added.
        if (group == null || forum == null) {
            return;
        }
        intent.putExtra("group_data", CreateGroupModel.convert(group));
        intent.putExtra("forum_id", forum.getId());
        intent.putExtra("forum_name", forum.getName());
        context.startActivity(intent);
    }

    @Override
    public boolean getGpuSwich() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mModel = new CreateGroupModel();
        this.mView = new CreateGroupView(this);
        // Saved state and intent use the same keys, so both paths fill the model the same way; a
        // missing forum id defaults to 0.
        if (savedInstanceState != null) {
            mModel.setGroupData((CreateGroupData) savedInstanceState.getSerializable("group_data"));
            mModel.setForumId(savedInstanceState.getLong("forum_id", 0));
            mModel.setForumName(savedInstanceState.getString("forum_name"));
            mPermData = (PermData) savedInstanceState.getSerializable("permission");
        } else if (getIntent() != null) {
            mModel.setGroupData((CreateGroupData) getIntent().getSerializableExtra("group_data"));
            mModel.setForumId(getIntent().getLongExtra("forum_id", 0));
            mModel.setForumName(getIntent().getStringExtra("forum_name"));
            mPermData = (PermData) getIntent().getSerializableExtra("permission");
        }

        // Edit mode fills the form from the existing group, while create mode only shows the
        // remaining count from the permission data.
        if (mModel.isEditGroup()) {
            mView.initGroupData(mModel.getData().getGroup());
        } else {
            mView.setNumLeft(mPermData);
        }
        // The callback is installed after the model has its data, so it always sees the resolved
        // mode.
        initBdLoadDataCallBack();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存参数
        outState.putLong("forum_id", mModel.getData().getGroup().getForum_id());
        outState.putString("forum_name", mModel.getData().getGroup().getForum_name());
        outState.putSerializable("group_data", mModel.getData().getGroup());
        outState.putSerializable("permission", mPermData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mView.destroy();
        // Pending model loads are cancelled after the view is released.
        mModel.cancelLoadData();
    }

    private void initBdLoadDataCallBack() {
        mModel.setLoadDataCallBack(new BdLoadDataCallBack() {
            @Override
            public void callback(Object data) {
                // Branches on the mode of the last model request, not on the type of data; each
                // case checks the data type before casting.
                switch (mModel.getLoadDataMode()) {
                // 新建或编辑群组
                    case 1:
                        // A nonzero errno only shows the server message; in every case endRefresh
                        // below undoes the startRefresh called in onClick.
                        if (data != null && data instanceof CreateGroupPage) {
                            CreateGroupPage createGroup = (CreateGroupPage) data;
                            if (createGroup.getErrno() != 0) {
                                showToast(createGroup.getErrmsg());
                            } else {
                                // 群创建成功
                                ForumData forumData = mModel.getForum();
                                // Keeps the converted server group for the later share post and
                                // navigation.
                                createGroupData = CreateGroupModel.convert(createGroup.getGroup());

                                // 发送广播
                                Intent intent = new Intent();
                                // The broadcast action depends on edit or create mode; receivers
                                // get the converted group and the forum data.
                                if (mModel.isEditGroup()) {
                                    intent.setAction("com.baidu.tieba.local.broadcast.edit_group");
                                } else {
                                    intent.setAction("com.baidu.tieba.local.broadcast.create_group");
                                }
                                intent.putExtra("group_data", createGroupData);
                                intent.putExtra("forum_data", forumData);
                                sendBroadcast(intent);

                                // 显示分享对话框
                                if (mView != null && createGroupData != null) {
                                    mView.showShareDialog(CreateGroupActivity.this, forumData.getName(),
                                            createGroupData.getTitle(), false);
                                    if (mView.getmShareDialog() != null) {
                                        // Closing the share dialog without sharing opens the new
                                        // group's message list and finishes.
                                        mView.getmShareDialog().setOnDismissListener(
                                                new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface arg0) {
                                                if (createGroupData != null && mModel.getForum() != null) {
                                                    MsglistActivity.startActivity(CreateGroupActivity.this,
                                                            createGroupData, mModel.getForum());
                                                    CreateGroupActivity.this.finish();
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                        mView.endRefresh();
                        break;
                        // 图片下载成功
                    case 3:
                        // A Bitmap result replaces the head image; the refresh state ends even
                        // when data is not a Bitmap.
                        if (data != null && data instanceof Bitmap) {
                            mView.endLoadBitmap((Bitmap) data);
                            BdLog.e("callback");
                        }
                        mView.endRefresh();
                        break;
                        // 发帖成功
                    case 4:
                        // Null or foreign data and a nonzero errno leave the share dialog open, so
                        // the user can retry or cancel.
                        if (data == null || !(data instanceof GroupSharePage)) {
                            break;
                        }
                        GroupSharePage groupShare = (GroupSharePage) data;
                        if (groupShare.getErrno() != 0) {
                            showToast(groupShare.getErrmsg());
                            break;
                        }
                        // 帖子发布成功
                        if (mView == null) {
                            break;
                        }
                        if (mView.getmShareDialog() != null) {
                            // hide() does not fire the share dialog's OnDismissListener, so the
                            // navigation attached to it does not run here.
                            mView.getmShareDialog().hide();
                        }
                        if (groupShare.getThread_id() != null) {
                            shareThreadId = groupShare.getThread_id().toString();
                        }
                        mView.showShareSuccessDialog(CreateGroupActivity.this);
                        // Closing the success dialog opens the message list, as closing the share
                        // dialog does.
                        mView.getmShareSuccessDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface arg0) {
                                if (createGroupData != null && mModel.getForum() != null) {
                                    MsglistActivity.startActivity(CreateGroupActivity.this, createGroupData,
                                            mModel.getForum());
                                    CreateGroupActivity.this.finish();
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The type dialog is dismissed before the model check, so it closes even when the group is
        // missing and nothing is stored.
        if (arg2 >= 0) {
            mView.getDialogGroupType().dismiss();
            hideSoftKeyPad();
            GroupTypeData data = (GroupTypeData) mView.getGroupTypeAdapter().getItem(arg2);
            if (mModel == null || mModel.getData() == null || mModel.getData().getGroup() == null) {
                return;
            }
            // The type id is written into the model's group, which submit and onSaveInstanceState
            // later read.
            mModel.getData().getGroup().setGroup_type(data.getId());
            mView.refreshGroupType(data);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mView.getLaySelGroupType()) {
            // 点击选择群组类型
            if (!mView.getIsRefresh()) {
                mView.showGroupTypeDialog(this);
            }
        } else if (v == mView.getBtnCreateGroup() || v == mView.getSaveBtn()) {
            // 点击创建群组
            if (mModel != null) {
                // Progress starts before submit; a nonzero result is a string resource id for a
                // local validation error, and its progress is ended here, otherwise the mode 1
                // callback ends it.
                mView.startRefresh();
                hideSoftKeyPad();
                mModel.setGroupName(mView.getGroupName());
                mModel.setGroupContent(mView.getGroupContent());
                int errorId = mModel.submit();
                if (errorId != 0) {
                    showToast(getString(errorId));
                    mView.endRefresh();
                }
            }
        } else if (v == mView.getBtnSelGroupHeadPhoto() || v == mView.getPhoto()) {
            // 点击选择头像
            hideSoftKeyPad();
            // Photo selection requires a mounted SD card.
            if (!BdFileHelper.checkSD()) {
                showToast(getString(R.string.error_sd_unmount));
            } else {
                mView.showSelectPhoto(this);
            }
        } else if (v == mView.getLayTitleForum()) {
            finish();
        } else if (v == mView.getmShareCancelBtn()) {
            // Cancelling the share opens the message list only in create mode; edit mode just
            // finishes.
            if (!mModel.isEditGroup()) {
                if (createGroupData != null && mModel.getForum() != null) {
                    MsglistActivity.startActivity(CreateGroupActivity.this, createGroupData, mModel.getForum());
                }
            }
            finish();
        } else if (v == mView.getmShareBtn()) {
            if (mModel != null) {
                // The group description goes into the post only when the group has content; this
                // branch relies on createGroupData being set by a successful submit.
                String abstractStr = "";
                if (createGroupData.getContent() != null) {
                    abstractStr = "<br/>群简介：" + createGroupData.getContent();
                }
                // Title and content are formatted with the author name, forum name and group
                // title; content also gets the description and a download link.
                String title = MessageFormat.format(getString(R.string.create_group_share_pb_title), createGroupData
                        .getAuthor().getName(), mModel.getForum().getName(), createGroupData.getTitle());
                String content = MessageFormat.format(getString(R.string.create_group_share_pb_content), createGroupData
                        .getAuthor().getName(), mModel.getForum().getName(), createGroupData.getTitle(), abstractStr,
                        "<a href=\"http://static.example/client/android/app_PC.apk\" "
                                + "target=\"_blank\">http://static.example/client/android/app_PC.apk</a>");
                // The reply to this post comes back through the callback's mode 4 branch.
                mModel.addSysThread(title, mModel.getForum(), content, createGroupData);
            }
        } else if (v == mView.getmShareFinishBtn()) {
            if (createGroupData != null && mModel.getForum() != null) {
                MsglistActivity.startActivity(CreateGroupActivity.this, createGroupData, mModel.getForum());
            }
            finish();
        } else if (v == mView.getmShareToForumBtn()) {
            // Sharing to the forum needs a forum and its name; otherwise the click is ignored and
            // the activity stays open.
            if (mModel.getForum() == null) {
                return;
            }
            String title = mModel.getForum().getName();
            if (title == null) {
                return;
            }
            LocalPbActivity.startActivity(this, shareThreadId, title, false, true, createGroupData);
            finish();
        }

    }

    private void hideSoftKeyPad() {
        // Hides the keyboard for both the description box and the name box.
        mView.HidenSoftKeyPad(mView.getGroupContentBox());
        mView.HidenSoftKeyPad(mView.getGroupNameBox());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        return false;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dialog item 0 opens the camera and item 1 the album; other indexes do nothing.
        if (which == 0) {
            WriteUtil.takePhoto(this);
        } else if (which == 1) {
            WriteUtil.getAlbumImage(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results pass to EditHeadActivity with a new request code; its OK result marks the
        // photo changed and starts loading the head.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 相册选图
                case 1200002:
                    if (data != null) {
                        EditHeadActivity.startActivityForResult(this, 1200002, 1200008, data.getData(),
                                AccountModel.getInstance().getAccount());
                    }
                    break;
                // 拍照
                case 1200001:
                    // The camera result passes no URI to the editor, unlike the album result.
                    EditHeadActivity.startActivityForResult(this, 1200001, 12000010, null,
                            AccountModel.getInstance().getAccount());
                    break;
                // 头像编辑完成
                case 1200008:
                case 12000010:
                    if (mModel != null) {
                        mModel.setPhotoChanged(true);
                        mView.startLoadBitmap();
                        mModel.refreshHead();
                    }
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancelling the head editor reopens the same picker the image came from, while
            // cancelling the picker itself does nothing.
            switch (requestCode) {
                case 1200008:
                    WriteUtil.getAlbumImage(this);
                    break;
                case 12000010:
                    WriteUtil.takePhoto(this);
                    break;
            }
        }

    }

}
