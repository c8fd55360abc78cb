/*
 * Binds the feed_back layout to a FeedbackActivity. It sets the layout as the content view, looks
 * up the two editors, the submit button, the back row and the error bar, and routes submit and
 * back clicks to the activity's onClick. A watcher on the title keeps the submit button enabled
 * only while the trimmed title is non-empty. The activity reads the edited strings through the
 * getters and switches the error bar through showErrInfo and hideErrInfo.
 */
package com.baidu.tieba.local.activity.personal;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.FeedBackData;

/***
 * 客户端意见反馈页面的界面
 */
public class FeedbackView
{
	private EditText		mContent		= null;
	private EditText		mTitle			= null;
	private Button			mBtnSubmit		= null;
	private LinearLayout	mLayBack		= null;
	private LinearLayout	mLayErrInfo		= null;
	private TextView		mTexErrInfo		= null;
	
	
	public FeedbackView(FeedbackActivity activity)
	{
		activity.setContentView(R.layout.feed_back);
		mContent		= (EditText) activity.findViewById(R.id.post_content);
		mTitle			= (EditText) activity.findViewById(R.id.post_title);
		mBtnSubmit		= (Button) activity.findViewById(R.id.submit);
		// The activity is the shared listener; it tells the two views apart by comparing against
		// getBtnSubmit and getLayBack.
		mBtnSubmit.setOnClickListener(activity);
		mLayBack		= (LinearLayout) activity.findViewById(R.id.lay_title_back);
		mLayBack.setOnClickListener(activity);
		mLayErrInfo		= (LinearLayout) activity.findViewById(R.id.lay_err_info);
		mTexErrInfo		= (TextView) activity.findViewById(R.id.tex_err_info);
		mTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// A title of only spaces trims to an empty string and disables submit, so
				// whitespace alone cannot be sent.
				String search = s.toString().trim();
				if(BdStringHelper.isEmpty(search))
				{
					mBtnSubmit.setEnabled(false);
				}
				else
				{
					mBtnSubmit.setEnabled(true);
				}
			}
		});
	}
	
	public void setData(FeedBackData feedBackData)
	{
		mTitle.setText(feedBackData.getTitle());
		// The cursor is placed at the end so typing continues after a prefilled default title; the
		// title must be non-null for length().
		mTitle.setSelection(feedBackData.getTitle().length());
		mContent.setText(feedBackData.getContent());
	}
	
	public Button getBtnSubmit()
	{
		return mBtnSubmit;
	}
	
	public LinearLayout getLayBack()
	{
		return mLayBack;
	}
	
	public String getContent()
	{
		return mContent.getText().toString();
	}
	
	public String getTitle()
	{
		return mTitle.getText().toString();
	}
	
	public void showErrInfo(String errInfo)
	{
		mLayErrInfo.setVisibility(View.VISIBLE);
		// A null or empty message falls back to the net_unable string; the bar becomes visible in
		// both cases.
		if(errInfo != null && errInfo.length() > 0)
		{
			mTexErrInfo.setText(errInfo);
		}
		else
		{
			mTexErrInfo.setText(R.string.net_unable);
		}
	}
	
	public void hideErrInfo()
	{
		mLayErrInfo.setVisibility(View.GONE);
	}
}
