/*
 * Runs the re-login screen. The constructor sets the layout and routes clicks on retry, cancel and
 * the back area to the activity. switchLayout then picks layout 0, an in-progress state with a
 * spinner and a highlighted info string, or layout 1, a failure state that shows the retry button.
 */
package com.baidu.tieba.local.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseActivity;
import com.baidu.adp.base.BdBaseView;
import com.baidu.tieba.local.R;

public class ReloginView extends BdBaseView {
	private Context mContext = null;
	private Button mRetryButton = null;
	private Button mCancelButton = null;
	private LinearLayout mLayBack = null;
	private TextView mTextView = null;
	private ProgressBar mProgressBar = null;
	private LinearLayout mContainer = null;
	public ReloginView(BdBaseActivity activity) {
		super(activity);
		
		mContext = activity;
		activity.setContentView(R.layout.account_relogin_activity);
		initUI(activity);
	}
	
	private void initUI(BdBaseActivity activity) {
		mRetryButton = (Button) activity.findViewById(R.id.relogin_retry_button);
		mRetryButton.setOnClickListener(activity);
		mCancelButton = (Button) activity.findViewById(R.id.relogin_cacel_button);
		mCancelButton.setOnClickListener(activity);
		mLayBack = (LinearLayout) activity.findViewById(R.id.lay_back);
		mLayBack.setOnClickListener(activity);
		mProgressBar = (ProgressBar)activity.findViewById(R.id.relogin_progressbar);
		mTextView = (TextView)activity.findViewById(R.id.relogin_textview);
		mContainer = (LinearLayout)activity.findViewById(R.id.container);
	}
	
	/**
	 * A null info is treated as empty. In case 0 every '?' in relogin_statement is replaced by
	 * info, and the highlight covers info at the first '?'. Example: with '?' at index 4 and a
	 * 3-character info, offsets 4 to 7 are colored. In case 1 info follows the failure text after
	 * two line breaks, colored and scaled to 0.9. Other ids change nothing.
	 */
	public void switchLayout(int layoutId, String info) {
		if(info==null){
			info="";
		}
		switch (layoutId) {
			case 0:
				mRetryButton.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);
				
				String reLoging = mContext.getString(R.string.relogin_statement);
				int start=reLoging.indexOf('?');
				reLoging=reLoging.replace("?", info);
				mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				if (info.length() > 0) {
					SpannableString loging = new SpannableString(reLoging);
					loging.setSpan(new ForegroundColorSpan( Color.rgb(111, 170, 163)), start,start+info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					mTextView.setText(loging);
				} else {
					mTextView.setText(reLoging);
				}
				break;
			case 1:
				mRetryButton.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
				
				String reloginFail = mContext.getString(R.string.relogin_fail);
				mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				if (info.length() > 0) {
					reloginFail=reloginFail+"\n\n";
					SpannableString fail = new SpannableString(reloginFail+info);
					start=reloginFail.length();
					fail.setSpan(new ForegroundColorSpan( Color.rgb(111, 170, 163)), start,start+info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					fail.setSpan(new RelativeSizeSpan(0.9f),start,start+info.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					mTextView.setText(fail);
				} else {
					mTextView.setText(reloginFail);
				}
				break;
			default:
				break;
		}
	}
	
	public Button getCancelBtn() {
		return mCancelButton;
	}
	
	public Button getRetryBtn() {
		return mRetryButton;
	}
	
	public LinearLayout getBack() {
		return mLayBack;
	}
	
	/**
	 * Lets the activity show or hide the spinner without switching layouts.
	 */
	public void setProgressBar(boolean visible) {
		if (visible) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.GONE);
		}
	}
}
