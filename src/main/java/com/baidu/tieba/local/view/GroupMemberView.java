/*
 * Binds one UserData row of a group member list: portrait, name, online state or last-seen time, a
 * sex icon and at most one role badge. The second argument of setData is the user compared against
 * for the first badge.
 */
package com.baidu.tieba.local.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseListItemView;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.adp.widget.ImageView.BDImageView2;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.lib.ImageHelper;
import com.baidu.tieba.local.model.UsergroupModel;

import java.util.Date;

public class GroupMemberView extends BdBaseListItemView<UserData>  {
    
    private BDImageView2 mPhoto = null;
    private TextView mName = null;
    private TextView mOnline = null;
    private RelativeLayout mLayout = null;
    private ImageView mImgOnline = null;
    private ImageView mMan = null;
    private ImageView mAdm = null;
    private ImageView mWomen = null;

    public GroupMemberView(Context context) {
        super(context, R.layout.group_info_member);
        mPhoto = (BDImageView2) findViewById(R.id.photo);
        mName = (TextView) findViewById(R.id.name);
        mOnline = (TextView) findViewById(R.id.tex_online);
        mLayout = (RelativeLayout) findViewById(R.id.item);
        mImgOnline = (ImageView) findViewById(R.id.img_online);
        mMan = (ImageView) findViewById(R.id.man_icon);
        mWomen = (ImageView) findViewById(R.id.women_icon);
        mAdm = (ImageView) findViewById(R.id.admin_icon);
    }

    /**
     * With null data only the portrait and name are reset. The online, sex and badge views keep
     * whatever they showed before.
     */
    public void setData(UserData data,UserData adm) {
        if (data == null) {
            ImageHelper.setDefaultImage(3, mPhoto);
            mName.setText(null);
        } else {
            ImageHelper.loadImage(3, mPhoto, data.getPortrait());
            mName.setText(data.getName());
            if (data.getIs_online() != null && data.getIs_online() == 1) {
                mOnline.setText(mContext.getString(R.string.member_online));
                mOnline.setVisibility(View.VISIBLE);
                mImgOnline.setVisibility(View.VISIBLE);
            } else {
                // time is in seconds and is multiplied by 1000 for Date, so 60 becomes 60000 ms. A
                // null or 0 time hides the label but keeps its space.
                Long time = data.getTime();
                if (time != null && !time.equals(0L)) {
                    mOnline.setVisibility(View.VISIBLE);
                    mOnline.setText(BdStringHelper.getTimeStringNoYear(new Date(time * 1000)));
                } else {
                    mOnline.setVisibility(View.INVISIBLE);
                }
                mImgOnline.setVisibility(View.GONE);
            }
            // Sex 1 shows the man icon; any other value, null included, shows the women icon.
            if (data.getSex() != null && data.getSex() == 1) {
                mMan.setVisibility(View.VISIBLE);
                mWomen.setVisibility(View.GONE);
            } else {
                mMan.setVisibility(View.GONE);
                mWomen.setVisibility(View.VISIBLE);
            }
            // Badges are checked in order and the first match wins, so a user matching adm gets
            // that badge even if also an admin. data's id and adm must both be non-null here.
            if (data.getId().equals(adm.getId())) {
                mAdm.setImageResource(R.drawable.lz);
                mAdm.setVisibility(View.VISIBLE);
            } else if(UsergroupModel.isSuperAdmin(data)) {
                mAdm.setImageResource(R.drawable.cjbz);
                mAdm.setVisibility(View.VISIBLE);
            } else if(UsergroupModel.isAdmin(data)) {
                mAdm.setImageResource(R.drawable.bz);
                mAdm.setVisibility(View.VISIBLE);
            } else if(UsergroupModel.isGroupAdmin(data)) {
                mAdm.setImageResource(R.drawable.qgly);
                mAdm.setVisibility(View.VISIBLE);
            } else {
                mAdm.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Applies to the row's root item layout.
     */
    public void setItemBackground(int resId) {
        mLayout.setBackgroundResource(resId);
    }
}
