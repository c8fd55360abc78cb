/*
 * Renders one group row of the personal page list. setData stores a GroupData and fills in the
 * title, the cover image, a forum line and a role badge. Tapping the row background opens the
 * message list for the stored group and its forum. The view casts its context to
 * PersonInfoActivity, both for the click and for the owner check, so it only works inside that
 * activity.
 */
package com.baidu.tieba.local.activity.personal;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseListItemView;
import com.baidu.adp.widget.ImageView.BDImageView2;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.msg.MsglistActivity;
import com.baidu.tieba.local.data.ForumData;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.PermData;
import com.baidu.tieba.local.lib.ImageHelper;
import com.baidu.tieba.local.model.UsergroupModel;

/**
 * 负责个人页小组列表listView item项
 */
public class PersonGroupItemView extends BdBaseListItemView<GroupData> {

	BDImageView2 img_group_head;
	PermData perm;
	GroupData group;
	TextView tex_group_name;
	TextView tv_forum_name;
	ImageView admin_icon;
	RelativeLayout rl_background;

	public PersonGroupItemView(Context context, int resLayoutId) {
		super(context, resLayoutId);
		initView();
	}

	/**
	 * 获取布局文件中的view,并绑定相关事件
	 */
	void initView() {
		rl_background = (RelativeLayout) findViewById(R.id.rl_background);
		admin_icon = (ImageView) findViewById(R.id.admin_icon);
		// The badge starts hidden, and setPermission later decides whether to show it.
		admin_icon.setVisibility(View.GONE);
		tex_group_name = (TextView) findViewById(R.id.tex_group_name);
		tv_forum_name = (TextView) findViewById(R.id.tv_forum_name);
		img_group_head = (BDImageView2) findViewById(R.id.img_group_head);
		// 点击事件
		rl_background.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the group saved by the latest setData, so a reused row opens whatever group
				// it currently shows.
				MsglistActivity.startActivity((PersonInfoActivity)mContext,
						group, group.getForum());
			}
		});
	}

	/**
	 * 设置Data数据，如果为null，则不做处理
	 */
	void setData(GroupData group) {
		if (group != null) {
			this.group = group;
			updateView();
		}
	}

	void updateView() {
		if (group != null) {
			tex_group_name.setText(group.getTitle());
			ImageHelper.loadImage(2, img_group_head,
					group.getCover_url());
			setForumName();
			setPermission();

		}
	}

	public void setPermission() {
		PermData permission = this.group.getPermission();
		if (null != permission) {
			// Admin status counts only when is_group_admin is exactly 1; null, 0 or any other
			// value hides the badge unless the user is the owner.
			Long admin = permission.getIs_group_admin();
			// The owner check wins over the admin flag, so an owner who is also flagged admin gets
			// the lz badge, not qgly.
			boolean isMaster = UsergroupModel.isGroupMaster(((PersonInfoActivity)mContext)
					.getmUserData(),group);
			if (isMaster) {
				admin_icon.setVisibility(View.VISIBLE);
				admin_icon.setImageResource(R.drawable.lz);
			} else if (null != admin && admin.longValue() == 1) {
				admin_icon.setVisibility(View.VISIBLE);
				admin_icon.setImageResource(R.drawable.qgly);

			} else {
				admin_icon.setVisibility(View.GONE);
			}
		} else {
			// Missing permission data also hides the badge, so a reused row never keeps an earlier
			// group's badge.
			admin_icon.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置使用过该小组的贴吧内容
	 */
	public void setForumName() {
		ForumData forum = group.getForum();
		if (forum != null) {
			String fname = forum.getName();
			if (TextUtils.isEmpty(fname)) {
				// A forum with an empty name is treated like no forum.
				tv_forum_name.setVisibility(View.GONE);
			} else {
				tv_forum_name.setVisibility(View.VISIBLE);
				// The forum name fills the placeholder in the forum_name string resource.
				tv_forum_name.setText(String.format(
						mContext.getString(R.string.forum_name), fname));
			}
		} else {
			tv_forum_name.setVisibility(View.GONE);
		}
	}

	public void background(int res) {
		// Does nothing while mConvertView is null.
		if (null != mConvertView) {
			mConvertView.setBackgroundResource(res);
		}
	}

}
