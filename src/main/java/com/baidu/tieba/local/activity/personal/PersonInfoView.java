/*
 * Builds the profile screen from the person_info layout. It exposes the back and modify controls,
 * the progress bar, the error panel and the group list to the owning activity. setData hands the
 * user to the attached PersonGroupAdapter and shows the modify button only on the signed-in user's
 * own profile, so setListAdapter must be called first.
 */
package com.baidu.tieba.local.activity.personal;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseActivity;
import com.baidu.adp.base.BdBaseView;
import com.baidu.adp.widget.ListView.BdListView;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.model.AccountModel;

/**
 * 个人信息页面View
 */
public class PersonInfoView extends BdBaseView {

	private Context mContext = null;
	private Button mModfiyBtn = null;
	private View mBack = null;
	private ProgressBar mProgressBar = null;
	private LinearLayout mLayErrInfo = null;
	private TextView mTexErrInfo = null;
	BdListView lis_group = null;

	public PersonInfoView(BdBaseActivity activity) {
		super(activity);
		mContext = activity;
		activity.setContentView(R.layout.person_info);
		initUI(activity);
	}

	public void setListAdapter(PersonGroupAdapter listAdapter) {
		// A null adapter or a missing list view leaves adapter unset.
		if (listAdapter == null || lis_group == null) {
			return;
		}
		adapter = listAdapter;
		lis_group.setAdapter(adapter);
	}

	PersonGroupAdapter adapter = null;

	private void initUI(BdBaseActivity activity) {
		mBack = activity.findViewById(R.id.lay_title_back);
		// Back and modify clicks go to the activity, which must therefore be a
		// View.OnClickListener.
		mBack.setOnClickListener(activity);
		mModfiyBtn = (Button) activity.findViewById(R.id.modify_btn);
		mModfiyBtn.setOnClickListener(activity);
		mProgressBar = (ProgressBar) activity.findViewById(R.id.progress);
		// The progress bar shows from the start and is hidden by setProgressBar(false),
		// showErrInfo or destroy.
		mProgressBar.setVisibility(View.VISIBLE);
		mLayErrInfo = (LinearLayout) activity.findViewById(R.id.lay_err_info);
		mTexErrInfo = (TextView) activity.findViewById(R.id.tex_err_info);
		lis_group = (BdListView) activity.findViewById(R.id.lis_group);

	}

	public void setData(UserData data, boolean fromPrivate, boolean forceNet) {
		if (data != null) {
			adapter.setData(data,fromPrivate,forceNet);
			long accountId = AccountModel.getInstance().getAccount().getId();
			// A user without an id leaves the modify button as it was.
			if (data.getId() != null) {
				long uid = data.getId();
				// Ids are compared by value: for example, account 42 and user 42 show the button,
				// and the account's portrait is also synced from that user.
				if (accountId == uid) {
					mModfiyBtn.setVisibility(View.VISIBLE);
					AccountModel.getInstance().getAccount()
							.setPortrait(data.getPortrait());
				} else {
					mModfiyBtn.setVisibility(View.GONE);
				}
			}
		}
	}

	public View getBack() {
		return mBack;
	}

	public View getModify() {
		return mModfiyBtn;
	}

	public void setProgressBar(boolean isShow) {
		if (isShow) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void destroy() {
		// destroy only hides the progress bar.
		mProgressBar.setVisibility(View.GONE);
	}

	public void showErrInfo(String err) {
		mLayErrInfo.setVisibility(View.VISIBLE);
		// A null or empty message falls back to the net_unable text.
		if (err != null && err.length() > 0) {
			mTexErrInfo.setText(err);
		} else {
			mTexErrInfo.setText(R.string.net_unable);
		}
		mProgressBar.setVisibility(View.GONE);
	}

	public void hideErrInfo() {
		mLayErrInfo.setVisibility(View.GONE);
	}

}
