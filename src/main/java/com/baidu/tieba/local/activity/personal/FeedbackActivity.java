/*
 * Feedback form screen. The startActivity overloads pack a title, a content string and a replace
 * flag into the Intent. onCreate builds the FeedbackView and a FeedBackModel, then fills the
 * FeedBackData either from saved instance state or from the Intent plus defaults. On submit,
 * refreshData copies the edited text into the model before postFeedBack. mCallBack then shows a
 * toast and closes the screen when errno is 0. The data object is saved in onSaveInstanceState so
 * edits survive recreation, and onDestroy cancels any pending load.
 */
package com.baidu.tieba.local.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.adp.base.BdLoadDataCallBack;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.LocalBaseActivity;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.data.ErrorData;
import com.baidu.tieba.local.data.FeedBackData;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.local.model.FeedBackModel;

/***
 * 客户端意见反馈页面
 */
public class FeedbackActivity extends LocalBaseActivity 
{
	private static final String		TAG					= FeedbackActivity.class.getName();
	private static final String		FEEDBACK_TITLE		= "feedback_title";
	private static final String		FEEDBACK_CONTENT	= "feedback_content";
	/**
	 * When this extra is true, the title and content are used as given; when false, they are
	 * appended to the default title and to the device-info line.
	 */
	private static final String		FEEDBACK_REPLACE	= "feedback_replace";
	private static final String		FEEDBACK_DATA		= "feedback_data";
	private FeedbackView			mFeedbackView		= null;
	private FeedBackModel			mFeedBackModel		= null;
	
	
	public static void startActivity(Context context)
	{
		// With empty strings and the flag false, the form opens showing only the default title and
		// the device-info prefix.
		startActivity(context, "", "");
	}
	
	public static void startActivity(Context context, String title, String content)
	{
		startActivity(context, title, content, false);
	}
	
	public static void startActivity(Context context, String title, String content, 
			boolean newFeedback)
	{
		Intent	intent = new Intent(context, FeedbackActivity.class);
		intent.putExtra(FEEDBACK_TITLE, title);
		intent.putExtra(FEEDBACK_CONTENT, content);
		intent.putExtra(FEEDBACK_REPLACE, newFeedback);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mFeedbackView = new FeedbackView(this);
		// The network check runs once on open and its result is ignored here, unlike in onClick,
		// where it decides whether to submit.
		onProcNetworkError();
		initData(savedInstanceState);
	}

	private void initData(Bundle savedInstanceState)
	{
		// Any exception during setup is logged and swallowed; if it happens before setData, the
		// form stays unfilled.
		try 
		{
			mFeedBackModel = new FeedBackModel();
			mFeedBackModel.setLoadDataCallBack(mCallBack);
			// Restored data takes precedence over the Intent, so the user's edits are kept after
			// the activity is recreated.
			if(savedInstanceState != null)
			{
				FeedBackData feedBackData = (FeedBackData) savedInstanceState.getSerializable(FEEDBACK_DATA);
				mFeedBackModel.setFeedBackData(feedBackData);
			}
			else
			{
				FeedBackData feedBackData = new FeedBackData();
				feedBackData.setForumName(Config.getPositionPagerName());
				feedBackData.setForumId(Config.getPositionPagerId());
				feedBackData.setUid(AccountModel.getInstance().getUid());
				String title = getIntent().getStringExtra(FEEDBACK_TITLE);
				String content = getIntent().getStringExtra(FEEDBACK_CONTENT);
				boolean newFeedback = getIntent().getBooleanExtra(FEEDBACK_REPLACE, false);
				if(newFeedback)
				{
					feedBackData.setTitle(title);
					feedBackData.setContent(content);
				}
				else
				{
					// Example: a title extra "crash" becomes the default title text followed by
					// "crash", and the content is prefixed with the client, version, OS and model
					// line.
					feedBackData.setTitle(getDefaultTitle() + title);
					feedBackData.setContent(getDefaultContent() + content);
				}
				mFeedBackModel.setFeedBackData(feedBackData);
			}
			mFeedbackView.setData(mFeedBackModel.getFeedBackData());
		} 
		catch (Exception e) 
		{
			BdLog.e(TAG, "initData", "error:" + e.getMessage());
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		// FeedBackData goes through the Bundle as a Serializable and is cast back to the same type
		// in initData.
		outState.putSerializable(FEEDBACK_DATA, mFeedBackModel.getFeedBackData());
	}

	@Override
	public void onClick(View v)
	{
		if(v == mFeedbackView.getBtnSubmit())
		{
			// Submission happens only when the network check returns true; the text is copied from
			// the view first because the model does not read the EditTexts itself.
			if(onProcNetworkError())
			{
				refreshData();
				mFeedBackModel.postFeedBack();
			}
		}
		else if(v == mFeedbackView.getLayBack())
		{
			finish();
		}
		// super.onClick runs for every click, after the local handling, including after finish has
		// been called for the back row.
		super.onClick(v);
	}

	private void refreshData()
	{
		FeedBackData feedBackData = mFeedBackModel.getFeedBackData();
		feedBackData.setContent(mFeedbackView.getContent());
		feedBackData.setTitle(mFeedbackView.getTitle());
		mFeedBackModel.setFeedBackData(feedBackData);
	}

	BdLoadDataCallBack mCallBack	= new BdLoadDataCallBack()
	{
		@Override
		public void callback(Object result)
		{
			// Only mode 1 is handled. Success needs an ErrorData result with errno 0; a null
			// result, another type or a nonzero errno shows the failure toast and keeps the form
			// open.
			switch (mFeedBackModel.getLoadDataMode())
			{
				// 提交反馈
				case 1:
					if(result != null && result instanceof ErrorData)
					{
						ErrorData errData = (ErrorData)result;
						if(errData.getErrno() == 0)
						{
							showToast(getString(R.string.feedback_suc));
							finish();
						}
						else
						{
							showToast(getString(R.string.feedback_fail));
						}
					}
					else
					{
						showToast(getString(R.string.feedback_fail));
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onProcCustomError(Long errCode, String errMsg)
	{
		// An errCode of 0 hides the error bar; a null or nonzero code shows it, and FeedbackView
		// substitutes a default text when errMsg is empty.
		if(errCode != null && errCode == 0)
		{
			mFeedbackView.hideErrInfo();
		}
		else
		{
			mFeedbackView.showErrInfo(errMsg);
		}
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		if(mFeedBackModel != null)
		{
			mFeedBackModel.cancelLoadData();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result;
		// The back key finishes the screen directly and consumes the event, so it never reaches
		// the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			finish();
			result = true;
		} else { 
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	
	public String getDefaultTitle()
	{
		return getResources().getString(R.string.android_feedback);
	}
	
	public String getDefaultContent()
	{
		// The 30 is only the initial capacity. Version "1.0", release "4.4" and model "X" give the
		// label text followed by "1.0, 4.4, X:".
		StringBuffer text = new StringBuffer(30);
		text.append(getResources().getString(R.string.local_client));
		text.append(Config.getVersion());
		text.append(", ");
		text.append(Build.VERSION.RELEASE);
		text.append(", ");
		text.append(Build.MODEL);
		text.append(":");
		return text.toString();
	}
}
