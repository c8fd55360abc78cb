/*
 * Shows the preview card for a pending share. The card is inflated detached from its layout and
 * placed into a Dialog by ShareView. Both buttons report to ShareActivity, which tells them apart
 * through getOkBtn and getCancelBtn. setData fills in the title, picture and text from ShareData
 * and clears each field that is missing.
 */
package com.baidu.tieba.local.activity.sharePost;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseView;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.adp.widget.ImageView.BDImageView2;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.ShareData;
import com.baidu.tieba.local.lib.ImageHelper;

public class ShareDialogView extends BdBaseView
{
	private View rootView;
	
	private TextView mTitle = null;
	private TextView mContent = null;
	private BDImageView2 mImage = null;
	private Button mCancelBtn = null;
	private Button mOkBtn = null;
	
	public ShareDialogView(ShareActivity activity)
	{
		super(activity);
		mContext = activity;
		rootView = View.inflate(mContext, R.layout.share_dialog_view, null);
		
		mTitle = (TextView)rootView.findViewById(R.id.tv_title);
		mContent = (TextView)rootView.findViewById(R.id.message);
		mImage = (BDImageView2)rootView.findViewById(R.id.img_photo);
	
		mCancelBtn = (Button)rootView.findViewById(R.id.btn_cancel);
		mOkBtn = (Button)rootView.findViewById(R.id.btn_ok);
		
		mOkBtn.setOnClickListener(activity);
		mCancelBtn.setOnClickListener(activity);
	}

	
	/**
	 * A null data clears all three fields but leaves the image's visibility as it was. A non-null
	 * data hides the image only when it has no picture URL.
	 */
	public void setData( final ShareData data )
	{
		if(data==null)
		{
			mTitle.setText(null);
			mContent.setText(null);
			mImage.clearImage();
		}
		else
		{
			// 设置标题
			if(data.getTitle()!=null)
			{
				mTitle.setText(data.getTitle());
			}
			else
			{
				mTitle.setText(null);
			}
			// 设置图片
			if(data.getPicUrl()!=null && !BdStringHelper.isEmpty(data.getPicUrl()) )
			{
				// Visibility is restored here because an earlier call may have set it to GONE.
				mImage.setVisibility(View.VISIBLE);
				ImageHelper.loadImage(5,  mImage ,data.getPicUrl());
			}
			else
			{
				mImage. clearImage();
				mImage.setVisibility(View.GONE);
			}
			
			// 设置内容
			if(data.getContent() != null)
			{
				mContent.setText(data.getContent());
			}			
			else
			{
				mContent.setText(null);
			}
		}
	}
	
	
	
	public Button getCancelBtn()
	{
		return mCancelBtn;
	}


	public Button getOkBtn()
	{
		return mOkBtn;
	}


	public View getRootView()
	{
		return rootView;
	}

}
