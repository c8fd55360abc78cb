/*
 * Builds and drives the create and edit group screen. The constructor inflates the layout, looks
 * up the widgets, routes clicks to the hosting activity and attaches watchers that filter the name
 * and description text and count down their remaining characters. The activity opens the
 * group-type, photo-source and share dialogs through the show methods and reads widgets back
 * through getters. Each dialog is created once and kept in a field, but the two share dialogs
 * re-inflate their content on every call and overwrite the shared mDialogView, mShareTitle and
 * mShareContent fields. The getters therefore return views from whichever dialog was shown last.
 */
package com.baidu.tieba.local.activity.group;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseActivity;
import com.baidu.adp.base.BdBaseView;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.widget.ImageView.BDImageView2;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.CreateGroupData;
import com.baidu.tieba.local.data.GroupTypeData;
import com.baidu.tieba.local.data.PermData;
import com.baidu.tieba.local.lib.ImageHelper;

import java.text.MessageFormat;

public class CreateGroupView extends BdBaseView {

	private LinearLayout mLayTitleForum = null;//标题所在的容器
	private EditText mEdiGroupName = null;//群名称
	private EditText mEdiGroupContent = null;//介绍所在的编辑框
	/**
	 * Both counters start at these values in the constructor and count down as the watchers see
	 * text.
	 */
	private static final int MAX_COUNT_GROUP_NAME = 20;//群名称的限制字数
	private static final int MAX_COUNT_GROUP_CONTENT = 30;//群介绍的限制字数
	private TextView mTexGroupNameLeftCount = null;//群名称还能输入的字数
	private TextView mTexGroupContentLeftCount = null;//群介绍还能输入的字数
	
	private ImageView mImgGroupTypeIcon = null;//群分组类型图标
	private BDImageView2 mImgGroupHeadPhoto = null;//群头像
	private TextView mTexGroupType = null;//群分组类型文字说明
	private LinearLayout mLaySelGroupType = null;//选择群分组类型
	private ImageButton mBtnCreateGroup = null;//创建群按钮
	private ImageButton mBtnSelGroupHeadPhoto = null;//选择群头像	
	private TextView mGroupName = null;
	private Button mSaveBtn = null;
	
	private LinearLayout mLayNumLeft = null;//可创建群的剩余量
	private TextView mTextNumLeft = null;
	
	
	
	private TextView mShareTitle = null;//对话框-标题
	private TextView mShareContent = null;//对话框-分享的内容
	private Button mShareBtn = null;//对话框-分享按钮
	private Button mShareCancelBtn = null;//对话框-取消按钮
	
	private Button mShareToForumBtn = null;//分享成功-去看自己创建的贴吧
	private Button mShareFinishBtn = null;//分享成功-完成
	
	
	private AlertDialog mSelectImageDialog = null;//选择拍摄或相册中的图片
	private AlertDialog mDialogGroupType = null;//群分组选择对话框
	private AlertDialog mShareDialog = null;//群分享对话框
	private AlertDialog mShareSuccessDialog = null;//群分享成功对话框
	private View mDialogView = null;//对话框视图
	private DialogGroupTypeAdapter mDialogAdapter = null;//对话框视图的adapter
	
	private ProgressBar mPrgCreateGroup = null;
	/**
	 * Set only through setIsRefresh, which also shows or hides the progress bar; startRefresh and
	 * endRefresh do not change it.
	 */
	private boolean mIsRefresh = false;
	
	
	/**
	 * Passes only the activity to the base view. No layout is set and no widgets are looked up, so
	 * every widget field and getter stays null on an instance built this way.
	 */
	public CreateGroupView(BdBaseActivity activity,String id) {
		super(activity);
	}
	/**
	 * The content view is set before any findViewById, since the lookups search that layout. The
	 * activity receives every click, so it has to implement View.OnClickListener.
	 */
	public CreateGroupView(BdBaseActivity activity) {
		super(activity);
		activity.setContentView(R.layout.group_create_group_activity);
		
		mLayTitleForum = (LinearLayout)activity.findViewById(R.id.lay_title_forum);
		mLayTitleForum.setOnClickListener(activity);
		
		mGroupName = (TextView)activity.findViewById(R.id.tex_create_group);
		
		
		mSaveBtn = (Button)activity.findViewById(R.id.save_btn);
		mSaveBtn.setOnClickListener(activity);
		
		//群信息区
		mEdiGroupName = (EditText)activity.findViewById(R.id.edi_group_name);
		mEdiGroupContent = (EditText)activity.findViewById(R.id.edi_group_content);		
		mTexGroupNameLeftCount = (TextView)activity.findViewById(R.id.tex_group_name_left_count);
		mTexGroupContentLeftCount = (TextView)activity.findViewById(R.id.tex_group_content_left_count);
		mTexGroupNameLeftCount.setText(String.valueOf(MAX_COUNT_GROUP_NAME));
		mTexGroupContentLeftCount.setText(String.valueOf(MAX_COUNT_GROUP_CONTENT));
		
		//群分组信息区
		mLaySelGroupType = (LinearLayout)activity.findViewById(R.id.lay_sel_group_type);
		mLaySelGroupType.setOnClickListener(activity);
		mImgGroupTypeIcon = (ImageView)activity.findViewById(R.id.img_group_type_icon);
		mImgGroupHeadPhoto = (BDImageView2)activity.findViewById(R.id.img_group_head_photo);
		mImgGroupHeadPhoto.setOnClickListener(activity);
		mTexGroupType = (TextView)activity.findViewById(R.id.tex_group_type_text);
		
		//创建群按钮区
		mBtnCreateGroup = (ImageButton)activity.findViewById(R.id.btn_create_group);
		mBtnCreateGroup.setOnClickListener(activity);
		mBtnSelGroupHeadPhoto = (ImageButton)activity.findViewById(R.id.btn_sel_group_head_photo);
		mBtnSelGroupHeadPhoto.setOnClickListener(activity);
		
		mEdiGroupName.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String editText = s.toString(); // 获取Edittext中的输入内容
				// Text beyond 20 characters skips both the filter and the counter update, so the
				// counter keeps its last value.
				if (editText == null || editText.length() > MAX_COUNT_GROUP_NAME) {
					return;
				}
				// When filtering removes characters, the field is reset to the filtered text, and
				// setText calls this watcher again with that text. The caret moves back one place,
				// so typing at position 5 gives index 4. It is only restored when that index is
				// from 1 up to the filtered length.
				String strFilter = BdStringHelper.StringFilter(editText.toString());
				if (!editText.equals(strFilter)) {
					int inputIndex = mEdiGroupName.getSelectionStart() - 1;
					mEdiGroupName.setText(strFilter);
					mEdiGroupName.setTextKeepState(strFilter);
					if (inputIndex > 0 && inputIndex <= strFilter.length()) {
						mEdiGroupName.setSelection(inputIndex, inputIndex);
					}
				}
				// The counter is hidden while the field is empty and otherwise shows 20 minus the
				// filtered length, e.g. "abc" shows 17.
				if (strFilter.length() != 0) {
					mTexGroupNameLeftCount.setVisibility(View.VISIBLE);
				} else {
					mTexGroupNameLeftCount.setVisibility(View.GONE);
				}
				
				mTexGroupNameLeftCount.setText(String.valueOf(MAX_COUNT_GROUP_NAME - strFilter.length()));
			}});
        mEdiGroupContent.addTextChangedListener(new TextWatcher()
        {
			public void afterTextChanged(Editable s)
            {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
            {
            }
			
            // Same filter, caret and counter steps as the name watcher, but with the 30-character
            // limit; e.g. a 12-character description shows 18.
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String editText = s.toString(); // 获取Edittext中的输入内容
                if (editText == null || editText.length() > MAX_COUNT_GROUP_CONTENT)
                {
                    return;
                }
				String strFilter = BdStringHelper.StringFilter(editText.toString());
				if (!editText.equals(strFilter)) {
					int inputIndex = mEdiGroupContent.getSelectionStart() - 1;
					mEdiGroupContent.setText(strFilter);
					mEdiGroupContent.setTextKeepState(strFilter);
					if (inputIndex > 0 && inputIndex <= strFilter.length()) {
						mEdiGroupContent.setSelection(inputIndex, inputIndex);
					}
				}
				if (strFilter.length() != 0) {
					mTexGroupContentLeftCount.setVisibility(View.VISIBLE);
				} else {
					mTexGroupContentLeftCount.setVisibility(View.GONE);
				}
				
				mTexGroupContentLeftCount.setText(String.valueOf(MAX_COUNT_GROUP_CONTENT - strFilter.length()));
            }
        });
        mPrgCreateGroup = (ProgressBar)activity.findViewById(R.id.progress);
        mLayNumLeft = (LinearLayout)activity.findViewById(R.id.lay_left_num);
        mTextNumLeft = (TextView)activity.findViewById(R.id.text_left_num);
	}
	
	
	
	
	/**
	 * 显示创建群成功分享对话框
	 */
	public void showShareDialog(BdBaseActivity activity,String froumName,String groupName,boolean isLaterShare) {
		// A null activity makes the call do nothing. The dialog is built once, but its content is
		// inflated afresh on each call, and the button and text fields are re-pointed at the new
		// views with the activity as their click listener.
		if(activity != null) {
			if (mShareDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				mShareDialog = builder.create();
				mShareDialog.setCanceledOnTouchOutside(true);
			}
			mDialogView = activity.getLayoutInflater().inflate(R.layout.create_group_sharedialog_view, null);
			// setContentView comes after show(), so the inflated view replaces the layout
			// AlertDialog installs when it is first shown.
			mShareDialog.show();
			mShareDialog.setContentView(mDialogView);
			mShareTitle = (TextView)mDialogView.findViewById(R.id.tv_title);
			mShareContent = (TextView)mDialogView.findViewById(R.id.message);
			mShareBtn = (Button)mDialogView.findViewById(R.id.btn_ok);
			mShareBtn.setOnClickListener(activity);
			mShareCancelBtn = (Button)mDialogView.findViewById(R.id.btn_cancel);
			mShareCancelBtn.setOnClickListener(activity);
			
			// froumName is passed to MessageFormat with the title pattern, so it fills that
			// string's placeholder.
			mShareTitle.setText(MessageFormat.format(mContext.getString(R.string.create_group_share_title), froumName));
			// With isLaterShare, the buttons and message use the share_to_pb texts. Otherwise only
			// the message changes, and the buttons keep the texts from the inflated layout.
			if(isLaterShare) {
				mShareBtn.setText(R.string.share_to_pb_ok_btn);
				mShareCancelBtn.setText(R.string.share_to_pb_cancel_btn);
				mShareContent.setText(mContext.getString(R.string.share_to_pb_content));
			} else {
				mShareContent.setText(mContext.getString(R.string.create_group_share_content));
			}
		}
		
	}
	
	/**
	 * 显示创建群分享成功对话框
	 */
	public void showShareSuccessDialog(BdBaseActivity activity) {
		// Works like showShareDialog with the success layout. It reassigns mShareTitle and
		// mShareContent to this dialog's views, and its two buttons are exposed through
		// getmShareToForumBtn and getmShareFinishBtn.
		if(activity != null) {
			if(mShareSuccessDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				mShareSuccessDialog = builder.create();
				mShareSuccessDialog.setCanceledOnTouchOutside(true);
				
			}
			mDialogView = activity.getLayoutInflater().inflate(R.layout.create_group_share_success, null);
			mShareSuccessDialog.show();
			mShareSuccessDialog.setContentView(mDialogView);
			mShareTitle = (TextView)mDialogView.findViewById(R.id.tv_title);
			mShareContent = (TextView)mDialogView.findViewById(R.id.message);
			mShareToForumBtn = (Button)mDialogView.findViewById(R.id.btn_ok);
			mShareToForumBtn.setOnClickListener(activity);
			mShareFinishBtn = (Button)mDialogView.findViewById(R.id.btn_cancel);
			mShareFinishBtn.setOnClickListener(activity);
		}
	}
	
	public Button getmShareToForumBtn() {
		return mShareToForumBtn;
	}
	
	public Button getmShareFinishBtn() {
		return mShareFinishBtn;
	}
	
	public TextView getmShareTitle() {
		return mShareTitle;
	}
	
	public TextView getmShareContent() {
		return mShareContent;
	}
	public Button getmShareBtn() {
		return mShareBtn;
	}
	public Button getmShareCancelBtn() {
		return mShareCancelBtn;
	}
	public AlertDialog getmShareDialog() {
		return mShareDialog;
	}
	
	public AlertDialog getmShareSuccessDialog() {
		return mShareSuccessDialog;
	}
	/**
	 * 显示 创建群展示类型对话框
	 */
	public void showGroupTypeDialog(BdBaseActivity activity) {
		if(activity != null) {
			// The list, its adapter and mDialogView are set up only when the dialog is first
			// created, and later calls reuse them. The activity receives item clicks, so it has to
			// implement AdapterView.OnItemClickListener.
			if(mDialogGroupType == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				mDialogGroupType = builder.create();
				mDialogGroupType.setCanceledOnTouchOutside(true);
				mDialogView = activity.getLayoutInflater().inflate(R.layout.group_dialog_group_type_view, null);
				ListView list = (ListView)mDialogView.findViewById(R.id.lis_group_type_list);
				mDialogAdapter = new DialogGroupTypeAdapter(activity);
				
				list.setAdapter(mDialogAdapter);
				list.setOnItemClickListener(activity);
			}
			mDialogGroupType.show();
			mDialogGroupType.setContentView(mDialogView);
			// Window attributes are applied after show(). The dialog is pinned to the top centre,
			// pushed down by dip2px(activity, 100), made fully opaque, given a width of
			// dip2px(activity, 246) and sized to its content in height.
			WindowManager.LayoutParams wmParams = mDialogGroupType.getWindow().getAttributes();
			wmParams.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
			wmParams.y = BdUtilHelper.dip2px(activity, 100);
			wmParams.alpha = 1.0f;// 透明度
			wmParams.width = BdUtilHelper.dip2px(activity, 246);
			wmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			mDialogGroupType.getWindow().setAttributes(wmParams);
		}
		
	}
	
	public AlertDialog getDialogGroupType() {
		return mDialogGroupType;
	}
	
	public DialogGroupTypeAdapter getGroupTypeAdapter() {
		return mDialogAdapter;
	}
	
	
	public LinearLayout getLayTitleForum() {
		return mLayTitleForum;
	}
	
	public LinearLayout getLaySelGroupType() {
		return mLaySelGroupType;
	}
	
	public ImageButton getBtnCreateGroup() {
		return mBtnCreateGroup;
	}
	
	public ImageButton getBtnSelGroupHeadPhoto() {
		return mBtnSelGroupHeadPhoto;
	}
	
	public void showSelectPhoto(CreateGroupActivity activity){
    	// A new builder is made on every call, but it is only turned into a dialog the first time;
    	// later calls show the same dialog. The activity handles taps as a
    	// DialogInterface.OnClickListener and gets index 0 for take_photo and 1 for album.
    	String[] items = { activity.getString(R.string.take_photo), activity.getString(R.string.album)};
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.operation));
		builder.setItems(items, activity);
		if (mSelectImageDialog == null){
			mSelectImageDialog = builder.create();
			mSelectImageDialog.setCanceledOnTouchOutside(true);
		}
		mSelectImageDialog.show();
    }
	
	/**
	 * 获得群名称
	 * @return 群名称
	 */
	public String getGroupName() {
		return mEdiGroupName.getText().toString();
	}
	
	/**
	 * 获得群介绍
	 * @return 群介绍
	 */
	public String getGroupContent() {
		return mEdiGroupContent.getText().toString();
	}
	
	public EditText getGroupContentBox() {
		return mEdiGroupContent;
	}
	
	public EditText getGroupNameBox() {
		return mEdiGroupName;
	}
	
	public Button getSaveBtn() {
		return mSaveBtn;
	}
	
	public ImageView getPhoto()
	{
		return mImgGroupHeadPhoto;
	}
	
	public boolean getIsRefresh()
	{
		return mIsRefresh;
	}
	
	/**
	 * 设置编辑模式
	 * @param isEditMode 编辑或创建模式
	 */
	public void setEditGroup(boolean isEditMode) {
		// Only the header text and the save-button label change here; locking the name field is
		// done in initGroupData.
		if(isEditMode) {
			mGroupName.setText(mContext.getString(R.string.edit_group));
			mSaveBtn.setText(R.string.save_group_info);
		} else {
			mGroupName.setText(mContext.getString(R.string.create_group));
			mSaveBtn.setText(R.string.create_group_info);
		}
	}
	
	public void setIsRefresh(boolean isRefresh)
	{
		// Unlike startRefresh and endRefresh, this leaves the create and save buttons as they are.
		mIsRefresh = isRefresh;
		if (isRefresh)
		{
			mPrgCreateGroup.setVisibility(View.VISIBLE);
		}
		else
		{
			mPrgCreateGroup.setVisibility(View.GONE);		
		}
	}
	
	public void startLoadBitmap()
	{
		BdLog.i("startLoadBitmap");
		// The head photo is cleared and both submit buttons are disabled until endLoadBitmap runs.
		mPrgCreateGroup.setVisibility(View.VISIBLE);
		mImgGroupHeadPhoto.setImageBitmap(null);
		mBtnCreateGroup.setEnabled(false);
		mSaveBtn.setEnabled(false);
	}
	
	public void endLoadBitmap(Bitmap data)
	{
		// Buttons are re-enabled whether or not a bitmap arrived. A null bitmap is only logged, so
		// the photo stays blank from startLoadBitmap, and neither branch changes the progress bar.
		mBtnCreateGroup.setEnabled(true);
		mSaveBtn.setEnabled(true);
		
		if(data != null)
		{
			mImgGroupHeadPhoto.clearImage();
			mImgGroupHeadPhoto.setImageBitmap(data);
			BdLog.i("endLoadBitmap ok");
		}
		else
		{
			BdLog.e("endLoadBitmap null");
		}
	}
	
	public void startRefresh()
	{
		mPrgCreateGroup.setVisibility(View.VISIBLE);
		mBtnCreateGroup.setEnabled(false);
		mSaveBtn.setEnabled(false);
	}
	
	public void endRefresh()
	{
		mPrgCreateGroup.setVisibility(View.GONE);
		mBtnCreateGroup.setEnabled(true);
		mSaveBtn.setEnabled(true);
	}


	@Override
	public void destroy() {
		// Only hides the progress bar. The null check covers an instance built by the constructor
		// that looks up no widgets.
		if(mPrgCreateGroup != null)
		{
			mPrgCreateGroup.setVisibility(View.GONE);
		}
	}
	
	public void refreshGroupType(GroupTypeData typeData)
	{
		// The icon value is held as a Long and narrowed to int for setImageResource. A null type
		// leaves the current icon and text in place.
		if(typeData != null)
		{
			mImgGroupTypeIcon.setImageResource(typeData.getIcon_res_id().intValue());
			mTexGroupType.setText(typeData.getName());
		}		
	}
	
	/**
	 * 若传入的数据在为null，则创建(恢复默认图像)，否则为修改群信息(恢复群cover url)，并为群名称、介绍、分组信息赋值
	 * @param groupData
	 */
	public void initGroupData(CreateGroupData groupData) {
		// Null means create mode, with the default head image and both fields emptied.
		if(null == groupData)
		{
			//创建群时，图标恢复默认图像
			ImageHelper.setDefaultImage(2,mImgGroupHeadPhoto);
			mEdiGroupContent.setText(null);
			mEdiGroupName.setText(null);
		}
		else
		{
			// Edit mode fills the fields from the data, locks the name field and moves focus to
			// the description.
			mEdiGroupName.setText(groupData.getTitle());
			mEdiGroupContent.setText(groupData.getContent());
			//不可改群名称
			mEdiGroupName.setEnabled(false);
			mEdiGroupContent.setFocusable(true);
			mEdiGroupContent.setFocusableInTouchMode(true);
			mEdiGroupContent.requestFocus();
			
			// A fresh adapter replaces mDialogAdapter to map the stored group type id to its
			// entry. An id it does not know gives null, which refreshGroupType ignores.
			mDialogAdapter = new DialogGroupTypeAdapter(mContext);
			long gType = groupData.getGroup_type();
			this.refreshGroupType(mDialogAdapter.getItemByType(gType));
			ImageHelper.loadImage(2,mImgGroupHeadPhoto,groupData.getCover_url());
			setEditGroup(true);
		}
		
		//隐藏剩余群数
		mLayNumLeft.setVisibility(View.GONE);
		mTexGroupNameLeftCount.setVisibility(View.GONE);
		mTexGroupContentLeftCount.setVisibility(View.GONE);
	}
	
	
	public void setNumLeft(PermData data) {
		// Null data, or a count of zero or less, leaves the remaining-group area in its current
		// visibility; a null count is treated as 0.
		if(data != null)
		{
			int num = 0;
			if(data.getCan_create_num() != null)
			{
				num = data.getCan_create_num().intValue();
			}
			if(num > 0)
			{
				mLayNumLeft.setVisibility(View.VISIBLE);
				String s_admin = "";
				if(data.getIs_admin() != null)
				{
					if(data.getIs_admin().intValue() == 1)
					{
						s_admin = "";
					}
					else
					{
						s_admin = "";
					}
				}
				// The super-admin override applies only once the count is already above zero; e.g.
				// can_create_num 3 with is_super_admin 1 displays 999.
				if(data.getIs_super_admin() != null)
				{
					if(data.getIs_super_admin().longValue() == 1)
					{
						num = 999;
					}
				}
				// The number fills the group_left_num format string through String.format.
				String temp = String.format(mContext.getString(R.string.group_left_num), num);
				mTextNumLeft.setText(s_admin +temp );
			}
		}
	}
}
