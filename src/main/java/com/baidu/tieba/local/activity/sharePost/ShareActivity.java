/*
 * Lets the user forward shared content, passed in as a JSON string, to one of a list of groups.
 * onCreate restores the JSON from the launching intent or from saved state and derives the message
 * to send with generateData. The screen is built only when both the JSON and the message are
 * non-empty. Tapping a group stores it in the ShareModel and opens a preview dialog. The preview's
 * confirm button calls share, and mCallBack turns the returned error number into a success or
 * failure dialog. ShareView gets this activity as its click and item-click listener, so onClick
 * routes every button by identity.
 */
package com.baidu.tieba.local.activity.sharePost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.adp.base.BdLoadDataCallBack;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.tbadk.imageManager.TbFaceManager;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.LocalBaseActivity;
import com.baidu.tieba.local.activity.msg.MsglistActivity;
import com.baidu.tieba.local.data.ErrorData;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.ShareData;
import com.baidu.tieba.local.model.ShareModel;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends LocalBaseActivity
{	
	private final static String TAG = ShareActivity.class.getName();
	private final static String SHARE_CONTENT = "share_content";
	
	private ShareView mView;
	private ShareModel mModel;
	
	private final int MAX_CONTENT_LENGTH = 30;
	/**
	 * Nothing is launched when share_json is null, because startActivity is called only inside the
	 * null check.
	 */
	public static void startActivity( Activity context, String share_json)
	{
		Intent intent = new Intent(context, ShareActivity.class);
		if(share_json != null)
		{
			intent.putExtra(SHARE_CONTENT, share_json);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			// initView runs only when initData returns true; otherwise no content view is ever
			// set.
			if(initData(savedInstanceState))
			{
				initView();
			}
		} 
		catch (Exception e)
		{
			BdLog.e(TAG,"oncreate ", "error " + e.getMessage());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		// Only the raw JSON is saved; the send message is rebuilt from it on restore by
		// initParam(Bundle).
		outState.putString(SHARE_CONTENT, mModel.getContent());
	}
	private void initView()
	{
		mView = new ShareView(this);
		mView.setData(mModel.getGroupList());
	}
	/**
	 * Returns false on any exception, since result keeps its initial false. The callback is
	 * registered before the content is loaded so that later share results reach mCallBack.
	 */
	private boolean initData(Bundle savedInstanceState)
	{
		boolean result = false;
		try
		{
			mModel = new ShareModel();
			mModel.setLoadDataCallBack(mCallBack);
			
			if(savedInstanceState != null)
			{
				initParam(savedInstanceState);
			}
			else
			{
				initParam();
			}
			
			// generateData returns null when the JSON fails to parse, so this check also rejects
			// unparseable content.
			if(BdStringHelper.isEmpty(mModel.getContent()) ||
					BdStringHelper.isEmpty(mModel.getSendMsg()))
			{
				result = false;
			}
			else
			{
				result = true;
			}
		} 
		catch (Exception e)
		{
			BdLog.e(TAG,"initData :","error : " + e.getMessage());
		}
		
		return result;
	}
    /**
     * Used on a fresh start: reads the JSON that startActivity put into the intent.
     */
    private void initParam() throws Exception
    {
    	String content = getIntent().getStringExtra(SHARE_CONTENT);
		
    	mModel.setContent(content);
		mModel.setSendMsg(generateData(mModel.getContent()));		
	}
    /**
     * Used after recreation: reads the JSON written by onSaveInstanceState.
     */
    private void initParam(Bundle savedInstanceState) throws Exception
    {
		String content = savedInstanceState.getString(SHARE_CONTENT);    	
		mModel.setContent(content);
		mModel.setSendMsg(generateData(mModel.getContent()));	
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
	{
		if (parent instanceof ListView)
		{
			GroupData groupData = mView.getItemData(position);
			// If the position holds no GroupData, the previously selected group stays in the
			// model.
			if(groupData != null)
			{
				mModel.setGroup(groupData);
			}
			try
			{
	    		Gson gson = new Gson();
	            // The preview is parsed from the raw content, not from the send message, so it
	            // shows the untruncated text.
	            ShareData shareData = gson.fromJson(mModel.getContent(), ShareData.class);
	    		mView.showShareDialog(this,shareData);
			}
			catch (Exception e)
			{
				BdLog.e(TAG, "onItemClick ", "error: " + e.getMessage());
			}
			
		}
		super.onItemClick(parent, view, position, id);
	}

	@Override
	public void onClick(View v)
	{
		// Dialog button getters return null until their dialog is first built, so those branches
		// cannot match before then.
		if( v == mView.getLayBack())
		{
			finish();
		}  
		else if(v == mView.getCancelBtn())
		{
			mView.dismissShareDialog();
		}
		else if(v== mView.getRelayBtn())
		{
			mView.dismissShareDialog();
			// The loading layer shown here is hidden again by mCallBack when the share result
			// arrives.
			mModel.share();
			mView.loading(true);
		}   
		else if(v== mView.getEnterMsgBtn())
		{
			mView.dismissDiaRelaySuc();	
			// 跳转到相关群的消息列表
			if(mModel.getGroup() !=null && 
					mModel.getGroup().getForum()!=null)
			{
				MsglistActivity.startActivity(this, 
						"goto_my_group",
						mModel.getGroup(),
						mModel.getGroup().getForum());	
				
				finish();
			}
		}
		else if(v == mView.getRelayCompleteBtn())
		{
			mView.dismissDiaRelaySuc();
			finish();
		}
		else if(v== mView.getFailCancel())
		{
			mView.dismissDiaRelayFail();
		}
		else if(v==mView.getFailRetry())
		{
			mView.dismissDiaRelayFail();
			mModel.share();
			mView.loading(true);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(mModel != null)
		{
			mModel.cancelLoadData();
		}
		if(mView != null)
		{
			mView.destroy();
		}
		
	}
	
	
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        boolean handled = false;
        // Back always finishes directly and is not passed to the superclass.
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        {
            finish();
            handled = true;
        }
        else
        {
            handled = super.onKeyDown( keyCode, event );
        }

        return handled;
	}
	
	
	BdLoadDataCallBack mCallBack = new BdLoadDataCallBack()
	{
		@Override
		public void callback(Object result)
		{
			mView.loading(false);
			// Only load mode 1 is handled. errno 0 shows success and any other value shows
			// failure. A null or non-ErrorData result shows neither dialog, but loading is still
			// hidden.
			switch (mModel.getLoadDataMode())
			{
	        case 1:
	            if(result != null && result instanceof ErrorData)
	            {
	            	ErrorData data = (ErrorData)result;
	                if(data.getErrno().longValue() == 0L)
	                {
	                	mView.showDiaRelaySuc();
	                }
	                else
	                {
	                	mView.showDiaRelayFail();
	                }
	            }
	            break;    			
			default:
				break;
			}
		}
	};
    /**
     * Builds a JSON array by parsing the face-converted title prefix, then sets index 1 to the
     * content JSON string. Content longer than 30 characters is cut: 40 characters become the
     * first 26 plus "...", giving 29. Exactly 30 characters stay unchanged. A missing "title" key
     * throws JSONException, which yields null.
     */
    public String generateData( String content )
    {
        String ret = null;
        try
        {
            JSONObject jsonObject = new JSONObject( content );
        	String title = (String) jsonObject.get("title");
        	if(jsonObject.has("content"))
        	{
	    		String serverContent = (String) jsonObject.get("content");
	    		if(serverContent.length()>MAX_CONTENT_LENGTH)
	    		{
	    			String clientContent = serverContent.substring(0, MAX_CONTENT_LENGTH-4);
	    			clientContent += "...";
	    			jsonObject.put("content", clientContent);
	    			content = jsonObject.toString();
	    			
	    		}
        	}
        	// An empty title uses the default prefix; otherwise the title is formatted into the
        	// prefix template.
        	if(BdStringHelper.isEmpty(title))
        	{
        		title = this.getString(R.string.share_content_pre_default);
        	}
        	else
        	{
        		title = String.format(this.getString(R.string.share_content_pre), title);
        	}
        	String contentPre = TbFaceManager.getInstance().parseText2Json(title);
            JSONArray jsonArray = new JSONArray( contentPre );
            jsonArray.put(1, content);
			ret =  jsonArray.toString(); 
        }
        catch ( JSONException e )
        {
        	BdLog.e(TAG,"generateData", "error : " + e.getMessage());
        }
             
        return ret;
    }
}
