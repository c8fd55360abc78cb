/*
 * Inflates the label-picker dialog content: a grid of labels plus OK and Cancel buttons. Grid item
 * clicks and both button clicks are sent to the activity. The grid is backed by a
 * GroupInfoSelectLabelAdapter, and this view passes selection changes and selected-text queries
 * through to that adapter.
 */
package com.baidu.tieba.local.activity.groupInfo;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.baidu.adp.base.BdBaseActivity;
import com.baidu.adp.base.BdBaseView;
import com.baidu.tieba.local.R;

/**
 * Everything is built in the constructor, so getRootView, getOkButton and getCancelButton are
 * non-null as soon as the object exists.
 */
public class GroupInfoSelectLabelView extends BdBaseView {

	private BdBaseActivity mContext = null;
	private View rootView = null;
	private GridView mGvLabels = null;
	private Button mBtnOk = null;
	private Button mBtnCancel = null;
	private GroupInfoSelectLabelAdapter mAdapter = null;

	public GroupInfoSelectLabelView(BdBaseActivity context) {
		super(context);
		this.mContext = context;
		rootView = View.inflate(mContext,
				R.layout.group_info_select_label_dialog, null);
		mGvLabels = (GridView) rootView.findViewById(R.id.gv_labels);
		mBtnOk = (Button) rootView.findViewById(R.id.btn_ok);
		mBtnCancel = (Button) rootView.findViewById(R.id.btn_cancel);

		mGvLabels.setOnItemClickListener(context);
		mBtnOk.setOnClickListener(context);
		mBtnCancel.setOnClickListener(context);

		mAdapter = new GroupInfoSelectLabelAdapter(context);
		mGvLabels.setAdapter(mAdapter);

	}

	public View getRootView() {
		return this.rootView;
	}

	public Button getOkButton() {
		return mBtnOk;
	}
	
	public Button getCancelButton() {
		return mBtnCancel;
	}

	public void changeSelectedState(int position) {
		if (mAdapter != null) {
			this.mAdapter.changeSelectedState(position);
			// Turns the OK text white after any selection call, even for an out-of-range position
			// that selected nothing.
			this.mBtnOk.setTextColor(Color.rgb(255, 255, 255));
		}
	}
	
	/**
	 * Returns null until a valid position has been selected at least once.
	 */
	public String getSelectedData() {
		return mAdapter != null ? mAdapter.getSelectedData() : null;
	}
}
