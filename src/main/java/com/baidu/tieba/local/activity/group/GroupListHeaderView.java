/*
 * Binds a ForumData to the header above a group list: the forum name, a drop-down arrow, a
 * right-hand icon and a badge for the viewer's admin rank. A forum id of 0 is shown as the user's
 * own chat list instead of a named forum.
 */
package com.baidu.tieba.local.activity.group;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseListItemView;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.ForumData;
import com.baidu.tieba.local.data.PermData;

public class GroupListHeaderView extends BdBaseListItemView<ForumData> {

    private TextView mForumName = null;
    private ImageView iv_arrow = null;
    private ImageView img_forum_icon_right = null;
    private ImageView mIvPermission = null;

    public GroupListHeaderView(Context context) {
        super(context, R.layout.group_list_header_view);

        mForumName = (TextView) findViewById(R.id.tex_forum_name);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        img_forum_icon_right = (ImageView) findViewById(R.id.img_forum_icon_right);
        mIvPermission = (ImageView) findViewById(R.id.iv_permission);
    }

    public void setData(ForumData data) {
        if (data == null) {
            mForumName.setText(null);
            iv_arrow.setVisibility(View.GONE);
        } else {
            // The id is compared by equals against a boxed zero, so getId must be non-null here.
            // E.g. id 0 shows the my-chat title with no arrow, and any other id shows the forum
            // name with the arrow.
            Long tmpL = (long) 0;
            if (data.getId().equals(tmpL)) {
                mForumName.setText(getContext().getString(R.string.my_chat));
                iv_arrow.setVisibility(View.GONE);
                img_forum_icon_right.setImageResource(R.drawable.qz_sl_ico);
            } else {
                mForumName.setText(data.getName());
                iv_arrow.setVisibility(View.VISIBLE);
                img_forum_icon_right.setImageResource(R.drawable.qz_dw_ico);
            }

            PermData perm = data.getPermission();
            if (perm != null) {
                Long isAdmin = perm.getIs_admin();
                Long isSuperAdmin = perm.getIs_super_admin();
                // Super admin is checked first and wins when both flags are 1. Each flag counts
                // only when it equals 1, and a missing permission object hides the badge.
                if (isSuperAdmin != null && 1 == isSuperAdmin) {
                    this.mIvPermission.setImageResource(R.drawable.cjbz);
                    mIvPermission.setVisibility(View.VISIBLE);
                } else if (isAdmin != null && 1 == isAdmin) {
                    this.mIvPermission.setImageResource(R.drawable.bz);
                    mIvPermission.setVisibility(View.VISIBLE);
                } else {
                    mIvPermission.setVisibility(View.GONE);
                }
            } else {
                mIvPermission.setVisibility(View.GONE);
            }
        }
    }

}
