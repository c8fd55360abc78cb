/*
 * Builds a popup menu once, in the constructor, for a tapped portrait, with personal info, @,
 * private chat and remove-member entries. Callers call setParams before show. setParams chooses
 * which entries are visible, tags every button with the message position and computes the height
 * that getViewHeight returns for placement. show then places the window at the given top-left
 * offset with a fixed 152 dp width.
 */
package com.baidu.tieba.local.activity.msg;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.baidu.adp.base.BdBaseActivity;
import com.baidu.adp.base.BdBaseView;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.model.AccountModel;

public class MsglistPortraitDialogView extends BdBaseView {
	
	private View mDialogView = null;/* 照片详细信息 View */
	private BdBaseActivity mContext = null;
	
	private AlertDialog mDialog = null;// 整体布局
	private Button mBtnPersonInfo = null;// 个人信息 bt
	private Button mBtnAt = null;//@ TA bt
	private Button mBtnChat = null;// 私信会话 bt
	private Button mBtnKick = null;// 去除组成员
	
	private View mDivider1 = null; //分割线1
	private View mDivider2 = null; //分割线2
	private View mDivider3 = null; //分割线3
	
	/**
	 * Popup height in pixels from the last setParams call; 0 until setParams has run.
	 */
	private int mDialogHeight = 0;
	
	/**
	 * Height in dp of one visible entry, multiplied by the entry count in setParams.
	 */
	private static final int ITEM_HEIGHT = 61; //每个条目的高度
	
	public MsglistPortraitDialogView(BdBaseActivity context) {
		super(context);
		mContext = context;
		initUI();
	}
	
	public void initUI(){
		if (mDialog == null) {
			// 创建界面
			mDialog = new AlertDialog(mContext,R.style.dialog) {};
			mDialog.setCanceledOnTouchOutside(true);
			mDialogView = mContext.getLayoutInflater().inflate(R.layout.msg_click_photo_view, null);

			//@ TA
			mBtnAt = (Button) mDialogView.findViewById(R.id.btn_mored_at);
			mBtnAt.setOnClickListener(mContext);
			
			// 私信会话
			mBtnChat = (Button) mDialogView.findViewById(R.id.btn_mored_gotochat);
			mBtnChat.setOnClickListener(mContext);
			
			// 去除组成员
			mBtnKick = (Button) mDialogView.findViewById(R.id.btn_mored_kick);
			mBtnKick.setOnClickListener(mContext);
			
			// 个人信息
			mBtnPersonInfo = (Button) mDialogView.findViewById(R.id.btn_mored_personinfo);
			mBtnPersonInfo.setOnClickListener(mContext);
			
			mDivider1 = mDialogView.findViewById(R.id.img_click_photo_divider1);
			mDivider2 = mDialogView.findViewById(R.id.img_click_photo_divider2);
			mDivider3 = mDialogView.findViewById(R.id.img_click_photo_divider3);
		}		
	}
	
	public void setParams(int viewPostion,boolean isCreator, boolean isPrivate){
		// Starts at 1 for the personal info entry, which this method never hides.
		int itemCount = 1;
		if(isCreator){
			mDivider3.setVisibility(View.VISIBLE);
			mBtnKick.setVisibility(View.VISIBLE);
			itemCount += 1;
		}
		else{
			mDivider3.setVisibility(View.GONE);
			mBtnKick.setVisibility(View.GONE);
		}
		
		if(!isPrivate){
			mDivider1.setVisibility(View.VISIBLE);
			mBtnChat.setVisibility(View.VISIBLE);
			itemCount += 1;
		}
		else{
			mDivider1.setVisibility(View.GONE);
			mBtnChat.setVisibility(View.GONE);
		}
		
		boolean isLogin = AccountModel.getInstance().isLogin();
		if(isLogin){
			mDivider2.setVisibility(View.VISIBLE);
			mBtnAt.setVisibility(View.VISIBLE);
			itemCount += 1;
		}
		else{
			mDivider2.setVisibility(View.GONE);
			mBtnAt.setVisibility(View.GONE);
		}
		
		// Each button carries the position as a Long, so the activity's shared click handler can
		// tell which message was tapped.
		mBtnAt.setTag(Long.valueOf(viewPostion));
		mBtnChat.setTag(Long.valueOf(viewPostion));
		mBtnKick.setTag(Long.valueOf(viewPostion));
		mBtnPersonInfo.setTag(Long.valueOf(viewPostion));
		
		// For example, creator, public group and logged in give 4 entries, and 4 × 61 = 244 dp is
		// then converted to pixels.
		mDialogHeight= BdUtilHelper.dip2px(mContext, itemCount * ITEM_HEIGHT);
	}
	
	public void show(int x,int y) {
		mDialog.show();
		//设置布局内容
		mDialog.setContentView(mDialogView);

		// 设置界面位置
		WindowManager.LayoutParams wmParams = mDialog.getWindow().getAttributes();

		// With LEFT|TOP gravity, the caller's x and y are pixel offsets from the top-left corner.
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		// 设置布局位置
		wmParams.x = x;
		wmParams.y = y;
		wmParams.alpha = 1.0f;
		//设置宽度为152dp
		wmParams.width = BdUtilHelper.dip2px(mContext, 152.0f);
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mDialog.getWindow().setAttributes(wmParams);
	}
	
	public void dismiss(){
		if(mDialog != null){
			mDialog.dismiss();
		}
	}
	
	/**
	 * 获取菜单@ TA 按钮
	 */
	public Button getBtnAt(){
		return mBtnAt;
	}
	
	/**
	 * 获取个人信息按钮
	 */
	public Button getBtnPersonInfo(){
		return mBtnPersonInfo;
	}
	
	/**
	 * 获取踢出该用户按钮
	 */
	public Button getBtnKick(){
		return mBtnKick;
	}
	
	/**
	 * 获取私信会话按钮
	 */
	public Button getBtnChat(){
		return mBtnChat;
	}
	
	/**
	 * 获取气泡的高度
	 */
	public int getViewHeight(){
		return mDialogHeight;
	}
}
