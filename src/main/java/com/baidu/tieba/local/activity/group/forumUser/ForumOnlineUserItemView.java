/*
 * Row view for one online forum user, showing the user's portrait, distance, name and a sex icon
 * beside the name. setData stores the UserData and refreshes every widget through updataView. A
 * null user is ignored, so the row keeps showing the previous user.
 */
package com.baidu.tieba.local.activity.group.forumUser;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseListItemView;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.widget.ImageView.BDImageView2;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.lib.ImageHelper;

public class ForumOnlineUserItemView extends BdBaseListItemView<GroupData> {

	BDImageView2 iv_user_head;

	TextView tv_user_name;

	TextView tv_distance;

	UserData user;

	public ForumOnlineUserItemView(Context context, int id) {
		super(context, id);
		initView();
	}

	void initView() {
		iv_user_head = (BDImageView2) findViewById(R.id.iv_user_head);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
	}

	public void setData(UserData u) {
		if (u != null) {
			user = u;
			updataView();
		}
	}

	void updataView() {
		if (user != null) {
			setHeadImage();
			setDistance();
			setName();
			setSex();
		}
	}

	private void setSex() {

		// Sex 1 shows the man icon and any other non-null value shows the women icon; null clears
		// the drawable, so a reused row does not keep an earlier user's icon.
		if (user.getSex() != null) {
			tv_user_name.setCompoundDrawablePadding(BdUtilHelper.dip2px(
					mContext, 6f));
			tv_user_name.setCompoundDrawablesWithIntrinsicBounds(
					user.getSex() == 1 ? mContext.getResources().getDrawable(
							R.drawable.man_big) : mContext.getResources()
							.getDrawable( R.drawable.women_big), null, null, null);
		}
		else
		{
			tv_user_name.setCompoundDrawablesWithIntrinsicBounds( null, null, null, null);
		}
	}

	private void setName() {

		String name = user.getName();
		tv_user_name.setText(TextUtils.isEmpty(name) ? "" : name);
	}

	private void setDistance() {

		Long dis = user.getDistance();
		// Missing, zero or negative distances hide the label.
		if (dis != null && dis > 0) {

			String show;

			// Up to 1000 the value is shown in meters, so 800 gives "800" plus the meter unit.
			// Above that it becomes kilometers rounded to one decimal: 2340 gives 2.34, then
			// round(23.4) = 23, then 2.3 plus the km unit.
			if (dis <= 1000) {
				show = String.valueOf(dis) + mContext.getString(R.string.m_unit_en);
			} else {
				float disf = dis.longValue() / 1000f;
				disf = Math.round(disf * 10) / 10f;
				show = String.valueOf(disf) + mContext.getString(R.string.km_unit_en);
			}

			tv_distance.setText(show);
			tv_distance.setVisibility(View.VISIBLE);
		} else {
			tv_distance.setVisibility(View.GONE);
		}
	}

	private void setHeadImage() {
		// Without a portrait the default image is set, so a reused row does not keep an old
		// picture.
		if (user.getPortrait() != null) {
			ImageHelper.loadImage(3, iv_user_head,
					user.getPortrait());
		} else {
			ImageHelper.setDefaultImage(3,
					iv_user_head);
		}
	}
}
