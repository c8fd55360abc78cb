/*
 * Builds and places the "more" popup for a message list in one of two layouts: a topic menu with
 * edit and delete entries, or a group menu with details, join, quit, clear-history and
 * notification entries. Both show overloads share one lazily created AlertDialog and its inflated
 * view, so whichever overload runs first fixes the layout for the life of the instance. Most
 * buttons send their clicks straight to the hosting activity, which tells them apart through the
 * getters. The clear button and the edit button instead open their own confirm or edit dialog,
 * each built once and reused. dismiss closes all three dialogs.
 */
package com.baidu.tieba.local.activity.msg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseActivity;
import com.baidu.adp.base.BdBaseView;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.tieba.local.R;

public class MsglistMoredialogView extends BdBaseView {

	private View mDialogView = null;// Dialog 整体View
	
	private View mTopicEditView = null;//编辑话题，回复话题 整体view
	
	private Button mBtnMsglistGroupinfo = null;// 群详情 bt
	private Button mBtnMsglistAddgroup = null;// 加入该组织 bt
	private Button mBtnMsglistQuitgroup = null;// 退出该组织 bt
	private Button mBtnMsglistClearmsg = null;// 清空聊天记录 bt
	private Button mBtnMsglistTopicEdit = null;//编辑话题 bt
	private Button mBtnMsglistTopicDel = null;//删除话题 bt
	private Button mBtnMsglistCloseNonification = null; // 关闭或开启群消息提醒
	private View mImgGroupDivider = null;// 编辑话题下 分割线
	private View mImgGroupDivider2 = null;// 清空聊天记录 下分割线
	private View mImgGroupDivider3 = null;// 关闭离线消息提醒分割线
	
	
	private Button mTopicEditDialogOk = null; //编辑话题 确认 bt
	private Button mTopicEditDialogCancel = null; //编辑话题 取消
	private EditText mTopicEditDialogText = null;//输入框
	private TextView mTopicEditDialogCount = null; //输入框数字
	
	/**
	 * Copied into the edit box only when the edit dialog is first built, so setOriginalContent
	 * must be called before the first edit click; later changes do not reach an edit box that
	 * already exists.
	 */
	private String editOrignalText = "";//编辑话题初始化内容

	private BdBaseActivity mContex = null;
	private AlertDialog mDiaMore = null;/* 更多界面实例 */
	private MsglistMoredialogView mVieMoredialog = null;/* 更多界面View */
	
	/**
	 * Limit shown in the counter; text longer than this is left unfiltered and does not update the
	 * counter (see onTextChanged).
	 */
	private static final int MAX_COUNT_GROUP_CONTENT = 30;//配置输入内容数量
	
	private AlertDialog mDiaConfirm = null;
	private Dialog mDiaEditTopic = null;

	public MsglistMoredialogView(BdBaseActivity context) {
		super(context);
		mContex = context;
	}
	
	//用于创建 编辑话题和回复话题 时 dialog的管理.
	public void show(final int more_icon_width, boolean isTopicNull) {
		
		// Only the first call inflates the topic layout and wires its buttons; later calls reuse
		// them and only refresh visibility and position.
		if (mDiaMore == null) {
			// 创建界面
			mDiaMore = new AlertDialog(mContex,R.style.dialog) {};
			mDiaMore.setCanceledOnTouchOutside(true);
			mDialogView = mContex.getLayoutInflater().inflate(R.layout.msg_topic_editdialog_view, null);
			
		
			//编辑话题 bt 处理
			mBtnMsglistTopicEdit = (Button) mDialogView.findViewById(R.id.btn_topic_edit);
			mImgGroupDivider = (View) mDialogView.findViewById(R.id.edit_topic_divider);//分割线
			// 编辑话题点击事件
			mBtnMsglistTopicEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The edit dialog, its buttons and its watcher are created on the first click
					// only; later clicks show the same dialog again with whatever text it still
					// holds.
					if(mDiaEditTopic == null){
						mDiaEditTopic = new Dialog(mContex,R.style.dialog){};
						mDiaEditTopic.setCanceledOnTouchOutside(true);
						LayoutInflater mInflater = mContex.getLayoutInflater();
						mTopicEditView = mInflater.inflate(R.layout.msg_editdalog_view, null);
						
						//底部布局管理
						mTopicEditDialogOk = (Button)mTopicEditView.findViewById(R.id.btn_ok);
						// OK and cancel report to the activity, which reads the entered text
						// through getGroupContent or getTopicEditDialogText.
						mTopicEditDialogOk.setOnClickListener(mContex);
						mTopicEditDialogCancel = (Button)mTopicEditView.findViewById(R.id.btn_cancel);
						mTopicEditDialogCancel.setOnClickListener(mContex);

						//输入内容管理
						mTopicEditDialogText = (EditText)mTopicEditView.findViewById(R.id.topic_text);
						mTopicEditDialogText.setText(editOrignalText);
						
						mTopicEditDialogCount = (TextView)mTopicEditView.findViewById(R.id.tv_count);
						mTopicEditDialogText.addTextChangedListener(new TextWatcher() {
							
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
								String editable = s.toString();
								// Over-length text is left as it is: no filtering, no counter
								// update and no change to whether OK is clickable.
								if(editable.length() > MAX_COUNT_GROUP_CONTENT){
									return;
								}
								
								String str = BdStringHelper.StringFilter(editable.toString());
								if (!editable.equals(str)) {
									// The caret target is one left of the current caret, so a
									// caret at 5 gives 4; it is restored only when it falls in 1
									// to the new length, so 0 or a position past the shortened
									// text is skipped.
									int it = mTopicEditDialogText.getSelectionStart()-1;
									// Replacing the text here fires this watcher again on the new
									// text.
									mTopicEditDialogText.setText(str);
									mTopicEditDialogText.setTextKeepState(str); 
									if(it > 0 && it <= str.length())
										mTopicEditDialogText.setSelection(it, it); 
								}
								// OK stays unclickable while the filtered text is empty.
								if(str.length() == 0)
									mTopicEditDialogOk.setClickable(false);
								else
									mTopicEditDialogOk.setClickable(true);
								// The counter shows filtered length over the limit, e.g. 12
								// characters give "12/30".
								mTopicEditDialogCount.setText(str.length() + "/" + MAX_COUNT_GROUP_CONTENT);
							}
							
							@Override
							public void beforeTextChanged(CharSequence s, int start,
									int count, int after) {
							}
							
							@Override
							public void afterTextChanged(Editable s) {
							}
						});
						
					}
				
					// The editor is shown before its content is set, the same order used for the
					// more popup, and the more popup is closed so only the editor stays on screen.
					mDiaEditTopic.show();
					mDiaMore.dismiss();
					mDiaEditTopic.setContentView(mTopicEditView);

				}
			});
			
			//删除话题 bt 处理
			mBtnMsglistTopicDel = (Button) mDialogView.findViewById(R.id.btn_topic_del);
			// 删除话题点击事件
			mBtnMsglistTopicDel.setOnClickListener(mContex);
			
		}
		// Without a topic, the delete entry and its divider are hidden; because the view is
		// reused, both are set again on every call, which is why the else branch is needed.
		if(isTopicNull){
			//删除话题不显示
			mImgGroupDivider.setVisibility(View.GONE);
			mBtnMsglistTopicDel.setVisibility(View.GONE);
		}else{
			//删除话题显示
			mImgGroupDivider.setVisibility(View.VISIBLE);
			mBtnMsglistTopicDel.setVisibility(View.VISIBLE);
		}

		// AlertDialog installs its own content the first time it is shown, so setContentView must
		// come after show or the inflated view would be replaced.
		mDiaMore.show();
		//设置布局内容
		mDiaMore.setContentView(mDialogView);

		// 设置界面位置
		WindowManager.LayoutParams wmParams = mDiaMore.getWindow().getAttributes();
		// With RIGHT|TOP gravity, x is the gap in pixels from the right edge and y the gap from
		// the top; for example, more_icon_width 48 puts the popup 48 px down.
		wmParams.gravity = Gravity.RIGHT | Gravity.TOP;
		// 设置布局位置
		wmParams.x = 5;
		wmParams.y = more_icon_width;
		wmParams.alpha = 1.0f;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mDiaMore.getWindow().setAttributes(wmParams);
	}
	
	//用于 创建组话题页面 后 dialog的管理
	public void show(boolean isShowOpGroup, boolean isJoinGroupState,
			final int more_icon_width, boolean isPrivateGroup,boolean isCloseGroupMsgNotifycation,boolean isCreator) {

		// Same lazy creation as the topic overload, but with the group layout; because both
		// overloads share mDiaMore and mDialogView, an instance should stick to one overload.
		if (mDiaMore == null) {
			// 创建界面
			mDiaMore = new AlertDialog(mContex,R.style.dialog) {};
			mDiaMore.setCanceledOnTouchOutside(true);
			mDialogView = mContex.getLayoutInflater().inflate(
					R.layout.msg_moredialog_view, null);
			// 群详情
			mBtnMsglistGroupinfo = (Button) mDialogView.findViewById(R.id.btn_mored_groupinfo);
			mBtnMsglistGroupinfo.setOnClickListener(mContex);
			// 加入该组织
			mBtnMsglistAddgroup = (Button) mDialogView.findViewById(R.id.btn_mored_addgroup);
			mBtnMsglistAddgroup.setOnClickListener(mContex);
			// 退出该组织
			mBtnMsglistQuitgroup = (Button) mDialogView.findViewById(R.id.btn_mored_quitgroup);
			mBtnMsglistQuitgroup.setOnClickListener(mContex);
			// 清空聊天记录按钮
			mBtnMsglistClearmsg = (Button) mDialogView.findViewById(R.id.btn_mored_clearmsg);
			// 清空聊天记录 按钮点击事件
			mBtnMsglistClearmsg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The confirm dialog is built once; its yes and no buttons report to the
					// activity, which can identify the dialog through getDiaConfirm.
					if (mDiaConfirm == null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle(R.string.alerm_title);
						builder.setMessage(R.string.msglist_dia_clear_confirm);
						builder.setPositiveButton(mContex.getString(R.string.alert_yes_button), mContex);
						builder.setNegativeButton(mContex.getString(R.string.alert_no_button), mContex);
						mDiaConfirm = builder.create();
					}
					mDiaConfirm.show();
				}
			});
						
			//设置是否接受群消息提醒
			mBtnMsglistCloseNonification = (Button) mDialogView.findViewById(R.id.btn_mored_close_msg_notification);
			mBtnMsglistCloseNonification.setOnClickListener(mContex);
			
			//参数设置
			mBtnMsglistClearmsg.setVisibility(View.VISIBLE);
			mImgGroupDivider = (View) mDialogView.findViewById(R.id.img_more_group_divider1);
			mImgGroupDivider2 =(View) mDialogView.findViewById(R.id.img_more_group_divider2);
			mImgGroupDivider3 = (View)mDialogView.findViewById(R.id.img_more_group_divider3);
		}

			// Joined shows quit with both dividers, not joined shows join with only the first
			// divider, and isShowOpGroup false hides both join and quit and keeps only the first
			// divider.
			if (isShowOpGroup) {// 是否需要显示
				if (isJoinGroupState) {// 是否加入该组织
					// 加入该组
					mBtnMsglistAddgroup.setVisibility(View.GONE);
					mBtnMsglistQuitgroup.setVisibility(View.VISIBLE);
					mImgGroupDivider.setVisibility(View.VISIBLE);
					mImgGroupDivider2.setVisibility(View.VISIBLE);

				} else {
					// 没有加入该组
					mBtnMsglistAddgroup.setVisibility(View.VISIBLE);
					mBtnMsglistQuitgroup.setVisibility(View.GONE);
					mImgGroupDivider.setVisibility(View.VISIBLE);
					mImgGroupDivider2.setVisibility(View.GONE);
				}
			} else {
				mBtnMsglistAddgroup.setVisibility(View.GONE);
				mBtnMsglistQuitgroup.setVisibility(View.GONE);
				mImgGroupDivider.setVisibility(View.VISIBLE);
				mImgGroupDivider2.setVisibility(View.GONE);
			}
			
			// The notification toggle appears only for members or the creator; when notifications
			// are currently closed it offers to open them, otherwise to close them, each with a
			// matching icon.
			if(isJoinGroupState || isCreator){
				// 打开或者关闭群消息提醒
				mBtnMsglistCloseNonification.setVisibility(View.VISIBLE);
				if (isCloseGroupMsgNotifycation) {
					mBtnMsglistCloseNonification.setText(mContex.getString(R.string.msglist_open_notification));
					Drawable draw = mContex.getResources().getDrawable(R.drawable.selector_msglist_more_open_notification); 
					mBtnMsglistCloseNonification.setCompoundDrawablesWithIntrinsicBounds(draw, null, null, null);
				} else {
					mBtnMsglistCloseNonification.setText(mContex.getString(R.string.msglist_close_notification));
					Drawable draw = mContex.getResources().getDrawable(R.drawable.selector_msglist_more_close_notification);
					mBtnMsglistCloseNonification.setCompoundDrawablesWithIntrinsicBounds(draw, null, null, null);
				}
			}else{
				mBtnMsglistCloseNonification.setVisibility(View.GONE);
			}

			// Runs last, so it overrides the choices above: a private group hides details, join,
			// quit and the first two dividers, and shows the third divider.
			if (isPrivateGroup) {// 私有群不显示组操作
				mBtnMsglistAddgroup.setVisibility(View.GONE);
				mBtnMsglistGroupinfo.setVisibility(View.GONE);
				mBtnMsglistQuitgroup.setVisibility(View.GONE);
				mImgGroupDivider.setVisibility(View.GONE);
				mImgGroupDivider2.setVisibility(View.GONE);
				mImgGroupDivider3.setVisibility(View.VISIBLE);
			}

		mDiaMore.show();
		// 设置布局内容
		mDiaMore.setContentView(mDialogView);

		// 设置界面位置
		WindowManager.LayoutParams wmParams = mDiaMore.getWindow().getAttributes();

		wmParams.gravity = Gravity.RIGHT | Gravity.TOP;
		// 设置布局位置
		wmParams.x = 5;

		wmParams.y = more_icon_width;

		wmParams.alpha = 1.0f;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mDiaMore.getWindow().setAttributes(wmParams);
	}

	/**
	 * Each dialog is closed only if it was created, so calling this before any show does nothing.
	 */
	public void dismiss() {
		if (mDiaConfirm != null) {
			mDiaConfirm.dismiss();
		}
		if (mDiaMore != null)
			mDiaMore.dismiss();
		if (mDiaEditTopic != null)
			mDiaEditTopic.dismiss();
	}
	
	/**
	 * 设置编辑话题，或者回复内容
	 * @param txt
	 */
	public void setOriginalContent(String txt){
		this.editOrignalText = txt;
	}
	
	/** 获取菜单组织详情按钮 */
	public Button getBtnMsglistGroupinfo() {
		return this.mBtnMsglistGroupinfo;
	}

	/** 获取菜单加入该组织按钮 */
	public Button getBtnMsglistAddgroup() {
		return this.mBtnMsglistAddgroup;
	}

	/** 获取菜单退出该组织按钮 */
	public Button getBtnMsglistQuitgroup() {
		return this.mBtnMsglistQuitgroup;
	}
	
	/** 获取关闭消息提醒按钮 */
	public Button getBtnMsglistCloseNonification(){
		return this.mBtnMsglistCloseNonification;
	}
	
	/** 获取编辑话题按钮 */
	public Button getBtnMsglistTopicEdit(){
		return this.mBtnMsglistTopicEdit;
	}
	
	/** 获取删除话题按钮 */
	public Button getBtnMsglistTopicDel(){
		return this.mBtnMsglistTopicDel;
	}
	
	/**
	 * 获取clear确认对话框
	 */
	public AlertDialog getDiaConfirm(){
		return this.mDiaConfirm;
	}
	
	/**
	 * 获取话题编辑、回复确认按钮
	 */
	public Button getTopicEditDialogOk(){
		return this.mTopicEditDialogOk;
	}
	
	/**
	 * 获取话题编辑、回复取消按钮
	 */
	public Button getTopicEditDialogCancel(){
		return this.mTopicEditDialogCancel;
	}
	
	/**
	 * 获取话题编辑、回复输入
	 */
	public EditText getTopicEditDialogText(){
		return this.mTopicEditDialogText;
	}
	/**
	 * 获取编辑话题、回复话题内容
	 */
	public String getGroupContent(){
		// Usable only after the first edit click, because that is where the edit box is assigned.
		return mTopicEditDialogText.getText().toString();
	}

}
