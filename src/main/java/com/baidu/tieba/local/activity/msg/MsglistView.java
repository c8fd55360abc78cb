/*
 * Builds and drives the chat screen of a group: a header, an optional live panel, the message
 * list, and a bottom bar that switches between voice, text, extras and face-picker modes. The
 * constructor inflates the activity layout and then wires each area in a fixed order, passing the
 * activity as listener so clicks, touches and dialog choices go back to it. The activity then
 * pushes message pages in through the refresh methods, which differ only in where the list scrolls
 * afterward. Before sending, it pulls the text out through beforeSendMsgText, which checks and
 * cleans it. Two "new feature" flags, loaded from shared preferences, decide which badges appear
 * and are cleared for good once the user opens the feature.
 */
package com.baidu.tieba.local.activity.msg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseView;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.widget.ImageView.BDImageView2;
import com.baidu.adp.widget.ImageView.BdImage;
import com.baidu.adp.widget.ListView.BdListView;
import com.baidu.tbadk.imageManager.TbFaceManager;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.LocalBaseActivity;
import com.baidu.tieba.local.data.AccountData;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.LiveData;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.data.MsglistPage;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.dataService.SharedPreferencesService;
import com.baidu.tieba.local.lib.ImageHelper;
import com.baidu.tieba.local.lib.PermissionHelper;
import com.baidu.tieba.local.lib.TbErrInfo;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.local.model.GroupInfoModel;
import com.baidu.tieba.local.model.MsglistModel;
import com.baidu.tieba.local.view.BdBadgeView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * View layer over MsglistActivity; mContex is the same object as the inherited mContext, typed as
 * LocalBaseActivity so procError and the layout inflater can be reached.
 */
public class MsglistView extends BdBaseView {

	private static final String TAG = MsglistView.class.getName();

	private LocalBaseActivity mContex;

	private LinearLayout mLayHeader = null;

	private LinearLayout mLayBack = null;

	private TextView mTexGroup = null;

	public LinearLayout mLayMore = null;

	private LinearLayout mLayGroupName = null;

	private BdListView mLisMsg = null;

	/**
	 * Spinner over the list, shown and hidden by showProgress and closeProgress and hidden on
	 * destroy.
	 */
	private ProgressBar mPrgLisMsg = null;
	private FrameLayout mLayBottomBar = null;

	private LinearLayout mLayMsgsendVoice = null;

	private Button mBtnMsgsendSoftkey = null;

	private Button mBtnMsgsendMore1 = null;

	/**
	 * Badge on the first extras button; created lazily by showNewFeatureMore and hidden by
	 * hideNewFeatureShow.
	 */
	private BdBadgeView mBadgerMsgsendMore1 = null;

	private RelativeLayout mBtnMsgsendVoice = null;

	private ImageView mImageSendVoice = null;

	private TextView mTexSendVoice = null;

	private LinearLayout mLayMsgsendText = null;

	private Button mBtnMsgsendGovoice = null;

	private Button mBtnMsgsendMore2 = null;

	private BdBadgeView mBadgerMsgsendMore2 = null;

	private Button mBtnMsgsendSend = null;

	private EditText mEdtMsgsendText = null;

	private LinearLayout mLayMsgsendMore = null;

	private Button mBtnMsgsendCamera = null;

	private Button mBtnMsgsendImage = null;
	
	private Button mBtnMsgsendExpression = null;
	
	private CheckBox mCbCat = null;
	
	/**
	 * Badge on the cat-voice checkbox, created only while mCatVoiceIsNew is true.
	 */
	private BdBadgeView mCbCatBadger = null;

	private MsgLiveView mLiveView = null;

	/**
	 * Last live data handed to refreshLiveView, replayed into the live view on every
	 * refreshNormal.
	 */
	private LiveData mLiveData = null;
	
	private LinearLayout mLayNoHistroy =null;
	private TextView mTexNoHistroy = null;

	private LinearLayout mLayMsgsendVoicelayer = null;
	private ImageView mImgMsgsendRecording = null;
	/**
	 * Time in milliseconds of the last recording-level redraw; showRecording skips updates that
	 * come less than VIEW_RECORD_INTERVAL ms after it.
	 */
	private long mLastRecordTime = 0;
	private static final int VIEW_RECORD_INTERVAL = 50;

	private LinearLayout mLayMsgsendCover = null;
	
	private LinearLayout mLayIntroCover = null;

	private RelativeLayout mLayMemberShow = null;
	private LinearLayout mMemberContainer = null;

	private Dialog mDiaAddgroup = null;
	private AlertDialog mDiaPortrait = null;
	private AlertDialog mDiaItemContentOperation = null;

	private MsgDialogView mMsgDialogView = null;

	/**
	 * Created when the view is built, so delayed runnables posted here run on the thread that
	 * built the view.
	 */
	final Handler handler = new Handler();
	private GridView mFaceView = null;
	private  MsglistAdapter mAdapter;
	
	/**
	 * Highest number of face images (ImageSpans) allowed in one outgoing text; checkExpressionNum
	 * rejects 21 or more.
	 */
	private static final int TEXT_EXPRESSION_MAX_NUM = 20;

	/**
	 * Values for the portrait dialog choices; they match item positions only in the full list of
	 * sendmsg, at and kick.
	 */
	public static final int MSGLIST_DIA_PORTRAIT_TYPE_CHAT = 0;
	public static final int MSGLIST_DIA_PORTRAIT_TYPE_AT = 1;
	public static final int MSGLIST_DIA_PORTRAIT_TYPE_KICK = 2;
	
	public static final int MSGLIST_DIA_ITEM_CONTENT_OPERATION_TYPE_COPY = 0;
	
	/**
	 * Position handed to the live panel's setPosition, keeping it apart from real list rows, which
	 * start at 0.
	 */
	public static final int LIVE_VIEW_POSITION = -10;

	private static final int MAX_MEMBER_SHOW = 10;
	
	/**
	 * Width in dp reserved for the rest of the top bar; the group title gets the screen width
	 * minus this.
	 */
	private static final int VIEW_TOP_BAR_EXTITLE_DIP = 184;
	
	private int mScreenwidth=0;
	
	/**
	 * True while the member strip is on screen; toggled by showOnlineMember and hideOnlineMember.
	 */
	private boolean mOnlineMemberShow = false;
	/**
	 * Set to true by setMemberData once at least one member has been added; nothing here resets
	 * it.
	 */
	private boolean mOnlineMemberCanShow = false;
	
	private boolean mMoreHaveNewFeature=false;
	private boolean mCatVoiceIsNew=false;

	/**
	 * setContentView must run first because every init method below looks its views up in that
	 * layout. The two feature flags are read before initMsgsendVoice, initMsgsendText and
	 * initMsgsendMore, since those decide from the flags whether to show badges. initMsgsendText
	 * must run before initMsgsendMore, because initExpression attaches listeners to the text field
	 * created there.
	 */
	public MsglistView(MsglistActivity parent,GroupData group) {
		super(parent);
		mContex = parent;

		parent.setContentView(R.layout.msg_msglist_activity);
		
		mScreenwidth = BdUtilHelper.getEquipmentWidth(parent);
		setmMoreHaveNewFeature(SharedPreferencesService.getInstance().isMsgListHaveNewFeature());
		setmCatVoiceIsNew(SharedPreferencesService.getInstance().isCatVoiceShowNewFeature());
		
		initHeader(parent);
		
		initLiveView(parent, group);
		
		initMsglist(parent);

		initMsgsendVoice(parent);

		initMsgsendText(parent);

		initMsgsendMore(parent);

		initIntro(parent);

		initMemberShow(parent);
		
		initNoHistroyBar(parent);
	}

	/**
	 * Hooks back, group-name and more areas to the activity's click handler; mLayMore stays public
	 * for the activity.
	 */
	private void initHeader(MsglistActivity parent) {

		mLayHeader = (LinearLayout) parent.findViewById(R.id.lay_title_bar);

		mLayBack = (LinearLayout) parent.findViewById(R.id.lay_title_back);
		mLayBack.setOnClickListener(parent);

		mTexGroup = (TextView) parent.findViewById(R.id.tex_group_name);

		mLayGroupName = (LinearLayout) parent.findViewById(R.id.lay_group_name);
		mLayGroupName.setOnClickListener(parent);
		mLayMore = (LinearLayout) parent.findViewById(R.id.lay_title_more);
		mLayMore.setOnClickListener(parent);
		
	}
	
	/**
	 * Only a group whose class is 5 gets a live panel. The panel's view is placed in the
	 * lay_anchor frame, whose background is set to 0 (fully transparent). For any other group
	 * mLiveView stays null, and every later live call is guarded on that, except the animation and
	 * reward methods.
	 */
	public void initLiveView(MsglistActivity parent, GroupData group){
		if (group != null && group.getGroup_class()!=null  && group.getGroup_class().longValue()  == 5L) {
			mLiveView = new MsgLiveView(parent);
			mLiveView.setPosition(LIVE_VIEW_POSITION);
			mLiveView.setGid(group.getId());
			mLiveView.setOnItemViewClickListener(parent);
			mLiveView.setOnItemViewLongClickListener(parent);
			mLiveView.setLiveMsgListener(parent);
			
			FrameLayout layAnchor = (FrameLayout)parent.findViewById(R.id.lay_anchor);
			mLiveView.setOnItemViewClickListener(parent);
			layAnchor.addView(mLiveView.getConvertView());
			layAnchor.setBackgroundColor(0);
			mLiveView.rootView = layAnchor;  
		}
	}
	
	private void initNoHistroyBar(MsglistActivity parent){
		mLayNoHistroy =(LinearLayout)parent.findViewById(R.id.lay_no_histroy);
		mTexNoHistroy = (TextView)parent.findViewById(R.id.tex_no_history);
	}

	/**
	 * Sets up the message list with its adapter and closes the keyboard, the extras panel and the
	 * face grid whenever the scroll state changes. Focus is kept on item children rather than the
	 * list itself, so row buttons stay usable.
	 */
	private void initMsglist(MsglistActivity parent) {

		mLisMsg = (BdListView) parent.findViewById(R.id.lis_msg);
		mPrgLisMsg = (ProgressBar) parent.findViewById(R.id.msg_progress);
		mPrgLisMsg.setVisibility(View.GONE);
		mLayBottomBar = (FrameLayout) parent
				.findViewById(R.id.lay_bottom_bar);

		mAdapter = new MsglistAdapter(parent);
		mAdapter.setOnItemViewClickListener(parent);
		mAdapter.setOnItemViewLongClickListener(parent);
		mLisMsg.setAdapter(mAdapter);
		
		mLisMsg
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						sendmsgCloseSoftkey();
						sendmsgCloseMore();
						sendmsgCloseExpression();
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
					}
				});
		
		mLisMsg.setOnSrollToTopListener(parent);
		
		mLisMsg.setItemsCanFocus(true);
		mLisMsg.setFocusable(false);
		mLisMsg.setFocusableInTouchMode(false);
		mLisMsg.setClickable(false);
		mLisMsg.setKybdsScrollBottom(true);
	}

	/**
	 * The voice bar is the bar shown at start. The keyboard button switches to the text bar and
	 * opens the keyboard, and both extras buttons toggle the extras panel. The hold-to-talk area
	 * and the cover forward their touches to the activity. The cover starts hidden;
	 * refreshHeaderFooter shows it when no user is logged in.
	 */
	private void initMsgsendVoice(MsglistActivity parent) {

		mLayMsgsendVoice = (LinearLayout) parent
				.findViewById(R.id.lay_msgsend_voice);

		mLayMsgsendVoice.setVisibility(View.VISIBLE);

		mBtnMsgsendSoftkey = (Button) parent
				.findViewById(R.id.btn_msgsend_softkey);
		mBtnMsgsendSoftkey.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendmsgCloseMore();
				sendmsgShowText();
				sendmsgShowSoftkey();
			}
		});

		mBtnMsgsendMore1 = (Button) parent
				.findViewById(R.id.btn_msgsend_more1);
		mBtnMsgsendMore1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideNewFeatureShow();
				sendmsgCloseSoftkey();
				sendmsgShowMore();
			}
		});
		
		showNewFeatureMore(mBtnMsgsendMore1);

		mBtnMsgsendVoice = (RelativeLayout) parent
				.findViewById(R.id.btn_msgsend_voice);
		mBtnMsgsendVoice.setOnTouchListener(parent);

		mImageSendVoice = (ImageView) parent.findViewById(R.id.img_send_voice);

		mTexSendVoice = (TextView) parent.findViewById(R.id.tex_send_voice);

		mLayMsgsendVoicelayer = (LinearLayout) parent
				.findViewById(R.id.lay_msgsend_voicelayer);
		mLayMsgsendVoicelayer.setVisibility(View.GONE);
		mImgMsgsendRecording = (ImageView) parent
				.findViewById(R.id.img_msgsend_recording);

		mLayMsgsendCover = (LinearLayout) parent
				.findViewById(R.id.lay_msgsend_cover);
		mLayMsgsendCover.setVisibility(View.GONE);
		mLayMsgsendCover.setOnTouchListener(parent);

	}

	private void initIntro(MsglistActivity parent) {
		mLayIntroCover = (LinearLayout) parent.findViewById(R.id.lay_intro);
		mLayIntroCover.setOnClickListener(parent);
	}

	private void initMemberShow(MsglistActivity parent) {
		mLayMemberShow = (RelativeLayout) parent
				.findViewById(R.id.lay_member_show);
		mLayMemberShow.setVisibility(View.GONE);
		mLayMemberShow.setOnClickListener(parent);
		mMemberContainer = (LinearLayout) mLayMemberShow.findViewById(R.id.lay_container_2);
	}

	/**
	 * The text bar starts hidden. Its send button is enabled only while the field holds at least
	 * one character, including spaces. The watcher refers to mBtnMsgsendSend before the assignment
	 * below, which works because it only runs on later edits, after the button is set.
	 */
	private void initMsgsendText(MsglistActivity parent) {
		mLayMsgsendText = (LinearLayout) parent
				.findViewById(R.id.lay_msgsend_text);
		mLayMsgsendText.setVisibility(View.GONE);

		mBtnMsgsendGovoice = (Button) parent
				.findViewById(R.id.btn_msgsend_govoice);
		mBtnMsgsendGovoice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendmsgCloseSoftkey();
				sendmsgCloseExpression();
				sendmsgCloseMore();
				sendmsgShowVoice();
			}
		});

		mBtnMsgsendMore2 = (Button) parent
				.findViewById(R.id.btn_msgsend_more2);
		mBtnMsgsendMore2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideNewFeatureShow();
				sendmsgCloseSoftkey();
				sendmsgShowMore();
			}
		});
		
		showNewFeatureMore(mBtnMsgsendMore2);

		mEdtMsgsendText = (EditText) parent
				.findViewById(R.id.edt_msgsend_text);
		mEdtMsgsendText.setFocusable(true);
		mEdtMsgsendText.setFocusableInTouchMode(true);
		mEdtMsgsendText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && s.length() > 0) {
					mBtnMsgsendSend.setEnabled(true);
				} else {
					mBtnMsgsendSend.setEnabled(false);
				}
			}
		});

		mBtnMsgsendSend = (Button) parent.findViewById(R.id.btn_msgsend_send);
		mBtnMsgsendSend.setOnClickListener(parent);
		mBtnMsgsendSend.setEnabled(false);
	}
	
	/**
	 * One-way switch: clears the cat-voice "new" flag both in memory and in shared preferences and
	 * hides its badge if shown, so it will not come back on later launches.
	 */
	public void hideCatNewFeatureShow(){
		if(ismCatVoiceIsNew()){
			setmCatVoiceIsNew(false);
			SharedPreferencesService.getInstance().setCatVoiceShowNewFeature(false);
			if(mCbCatBadger!=null){
				if(mCbCatBadger.getVisibility()==View.VISIBLE){
					mCbCatBadger.setVisibility(View.GONE);;
				}	
			}
		}
	}
	
	/**
	 * Clears the extras "new" flag in memory and in preferences and hides both badges. It runs on
	 * the first press of either extras button and does nothing afterward.
	 */
	private void hideNewFeatureShow(){
		
		if(ismMoreHaveNewFeature()){
			setmMoreHaveNewFeature(false);
			SharedPreferencesService.getInstance().setMsgListHaveNewFeature(false);
			
			if(mBadgerMsgsendMore1!=null){
				if(mBadgerMsgsendMore1.getVisibility()==View.VISIBLE){
					mBadgerMsgsendMore1.setVisibility(View.GONE);
				}		
			}
			if(mBadgerMsgsendMore2!=null){
				if(mBadgerMsgsendMore2.getVisibility() == View.VISIBLE){
					mBadgerMsgsendMore2.setVisibility(View.GONE);
				}
			}
	
		}		
	}
	
	/**
	 * Shows a small 8 dp dot badge on one of the two extras buttons while the flag is set. Targets
	 * other than those two buttons get no badge. The badge is stored in the matching field so
	 * hideNewFeatureShow can hide it later.
	 */
	private void showNewFeatureMore(View target) {
		if(target ==null ){
			return;
		}
		
		if(ismMoreHaveNewFeature()){
			BdBadgeView badger = null;
			if(target.equals(mBtnMsgsendMore1)){		
				if(mBadgerMsgsendMore1 == null){
					badger = new BdBadgeView(mContext, target);
				}	
				mBadgerMsgsendMore1 = badger;
	
				badger = mBadgerMsgsendMore1;    
			}else if(target.equals(mBtnMsgsendMore2)){
				if(mBadgerMsgsendMore2 == null){
					badger=new BdBadgeView(mContext, target);
				}
	
				mBadgerMsgsendMore2 = badger;
				badger = mBadgerMsgsendMore2;
			}
		
			if(badger!= null){
				badger.setBackgroundResource(R.drawable.dfb_msg_flag);
				badger.setmHeight(BdUtilHelper.dip2px(mContext, 8));
				badger.setmWidth(BdUtilHelper.dip2px(mContext, 8));
	
				badger.setBadgeMargin(BdUtilHelper.dip2px(mContext, 0));
	
				badger.show();
			}
		}
		
	}
	
	/**
	 * Chooses the voice filter type for the model. For a group whose class is 4, the group type is
	 * used directly, and type 1 also hides the cat checkbox. For any other group, the checkbox
	 * state is used (checked gives 1, unchecked gives -1) and is saved to preferences. The mic
	 * icon is visible only when the resulting type is 1.
	 */
	public void updateVoiceTypeView(MsglistModel model){
		
		if(model != null){
			GroupData group =  model.getGroup();
			if(group != null){
				Long groupClass = group.getGroup_class();
				Long groupType = group.getGroup_type();
				
				if(groupClass!=null &&groupClass.shortValue() == 4){
					if(groupType!=null){
						model.setVoiceFilterType(groupType.intValue());
						if(groupType.intValue() ==  1 && mCbCat != null){
							mCbCat.setVisibility(View.GONE);
						}
					}
					
				}else {
					mCbCat.setVisibility(View.VISIBLE);
					int type = (mCbCat.isChecked()?1:-1);
					SharedPreferencesService.getInstance().setVoiceFilterType(type);
					model.setVoiceFilterType(mCbCat.isChecked()?1:-1);
				}
				
				if(model.getVoiceFilterType() ==  1){
					mImageSendVoice.setVisibility(View.VISIBLE);
				}else {
					mImageSendVoice.setVisibility(View.GONE);
				}
			}
			
		}
		
	}

	/**
	 * Runs once, when mCbCat is still null. A saved filter type of 1 checks the box and any other
	 * value unchecks it. The activity's listener is attached only after the initial state is set,
	 * so this setup does not fire it.
	 */
	private void initCatVoiceCheckBox(){
		if(mCbCat == null){
			mCbCat = (CheckBox) ((MsglistActivity)mContext).findViewById(R.id.cb_change_to_cat);
			// 初始值赋值
			int type = SharedPreferencesService.getInstance().getVoiceFilterType();
	    	if (type == 1) {
				if (!mCbCat.isChecked()) {
					mCbCat.setChecked(true);
				}			
			}else{
				mCbCat.setChecked(false);
			}
	    	// 添加监听器
			mCbCat.setOnCheckedChangeListener((MsglistActivity)mContext);
			
			if(ismCatVoiceIsNew()){
				// Uses an existing badge if one is there and only creates one on first use; the
				// badge is 15 dp high.
				mCbCatBadger = mCbCatBadger== null? new BdBadgeView(mContext, mCbCat) : mCbCatBadger;
				mCbCatBadger.setBackgroundResource(R.drawable.new_icon);
				mCbCatBadger.setmHeight(BdUtilHelper.dip2px(mContext, 15));
				mCbCatBadger.show();
			}
			
		
		}
	}
	/**
	 * Camera and image buttons go to the activity. The face button and face grid are wired in
	 * initExpression, and then the cat checkbox is set up.
	 */
	private void initMsgsendMore(MsglistActivity parent) {
		mLayMsgsendMore = (LinearLayout) parent
				.findViewById(R.id.lay_msgsend_more);
		mLayMsgsendMore.setVisibility(View.GONE);

		mBtnMsgsendCamera = (Button) parent
				.findViewById(R.id.btn_msgsend_camera);
		mBtnMsgsendCamera.setOnClickListener(parent);

		mBtnMsgsendImage = (Button) parent.findViewById(R.id.btn_msgsend_image);
		mBtnMsgsendImage.setOnClickListener(parent);
		
		mBtnMsgsendExpression = (Button)parent.findViewById(R.id.btn_msgsend_expression);
		
		initExpression(parent);
		initCatVoiceCheckBox();
	}
	
	/**
	 * When a face is tapped, its name text is inserted at the cursor and covered by an ImageSpan
	 * of its bitmap, so the field shows the picture but its text stays the name. Nothing is
	 * inserted if either the name or the image is missing. The drawable is made 1 px wider than
	 * the image.
	 */
	private void initExpression(MsglistActivity parent) {
		mFaceView = (GridView) (parent.findViewById(R.id.face_view));

		final FaceAdapter faceAdapter = new FaceAdapter(parent);

		mFaceView.setAdapter(faceAdapter);

		mFaceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String name = faceAdapter.getName(arg2);
				if (name != null) {
					int pos = mEdtMsgsendText.getSelectionStart();
					SpannableStringBuilder spanName = new SpannableStringBuilder(name);

					BdImage image = (BdImage) faceAdapter.getItem(arg2);
					if (image != null) {
						BitmapDrawable dr = image.getAsBitmapDrawable();
						dr
								.setBounds(0, 0, image.getWidth() + 1,
										image.getHeight());
						dr.setGravity(Gravity.LEFT);
						ImageSpan span = new ImageSpan(dr, ImageSpan.ALIGN_BOTTOM);
						spanName.setSpan(span, 0, spanName.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						mEdtMsgsendText.getText().insert(pos, spanName);
					}
				}
			}
		});

		mBtnMsgsendExpression.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendmsgCloseMore();
				sendmsgShowText();
				sendmsgShowExpression();
			}
		});

		// A touch that starts while the face grid is open is consumed: the grid closes and the
		// keyboard opens. A finger-up closes the extras panel but returns false, so the field
		// still handles the tap normally.
		mEdtMsgsendText.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					sendmsgCloseMore();
					return false;
				} else if (event.getAction() == MotionEvent.ACTION_DOWN
						&& mFaceView.getVisibility() == View.VISIBLE) {
					sendmsgCloseExpression();
					sendmsgShowSoftkey();
					return true;
				} else {
					return false;
				}

			}
		});

	}

	/**
	 * Built again on every call, because the items depend on kick rights and login state. Items
	 * appear in the order sendmsg, at, kick, with entries left out. For example, a logged-out user
	 * with kick rights gets sendmsg at 0 and kick at 1.
	 */
	private void initPortraitDialog(MsglistActivity parent, boolean isCanKick) {

		CharSequence[] itemsOperate;
		boolean isLogin = AccountModel.getInstance().isLogin();
		if (isCanKick) {
			if (isLogin) {
				itemsOperate = new String[] {
						parent.getString(R.string.msglist_dia_portrait_sendmsg),
						parent.getString(R.string.msglist_dia_portrait_at),
						parent.getString(R.string.msglist_dia_portrait_kick) };
			} else {
				itemsOperate = new String[] {
						parent.getString(R.string.msglist_dia_portrait_sendmsg),
						parent.getString(R.string.msglist_dia_portrait_kick) };
			}
		} else {

			if (isLogin) {
				itemsOperate = new String[] {
						parent.getString(R.string.msglist_dia_portrait_sendmsg),
						parent.getString(R.string.msglist_dia_portrait_at) };
			} else {
				itemsOperate = new String[] { parent
						.getString(R.string.msglist_dia_portrait_sendmsg) };
			}

		}

		AlertDialog.Builder builder = new AlertDialog.Builder(parent);
		builder.setTitle(parent.getString(R.string.operation));
		builder.setItems(itemsOperate, parent);
		mDiaPortrait = builder.create();
		mDiaPortrait.setCanceledOnTouchOutside(true);
	}
	/**
	 * Built once and reused; the only choice is copy, at position 0.
	 */
	private void initItemContentOperationDialog(MsglistActivity parent){
		if(mDiaItemContentOperation == null){
			CharSequence[] itemsOperate;
			itemsOperate = new String[] {parent.getString(R.string.operate_copy)};
			AlertDialog.Builder builder = new AlertDialog.Builder(parent);
			builder.setTitle(parent.getString(R.string.operation));
			builder.setItems(itemsOperate, parent);
			mDiaItemContentOperation = builder.create();
			mDiaItemContentOperation.setCanceledOnTouchOutside(true);
		}
	}
	
	/**
	 * Opens the keyboard 100 ms after requesting focus, then jumps the list to the newest message.
	 */
	private void sendmsgShowSoftkey() {
		mEdtMsgsendText.requestFocus();
		ShowSoftKeyPadDelay(mEdtMsgsendText, 100);
		listGo2New();
	}

	private void sendmsgCloseSoftkey() {
		mEdtMsgsendText.clearFocus();
		HidenSoftKeyPad(mEdtMsgsendText);
	}

	private void sendmsgShowVoice() {
		mLayMsgsendVoice.setVisibility(View.VISIBLE);
		mLayMsgsendText.setVisibility(View.GONE);
	}
	private void sendmsgShowText(){
		mLayMsgsendVoice.setVisibility(View.GONE);
		mLayMsgsendText.setVisibility(View.VISIBLE);
	}

	private void sendmsgCloseMore() {
		mLayMsgsendMore.setVisibility(View.GONE);
	}

	/**
	 * Works as a toggle with three outcomes. If the extras panel is open, it closes. Otherwise, if
	 * the face grid is open, only the grid closes. Otherwise the extras panel opens. So with faces
	 * showing, the first press just hides the faces.
	 */
	private void sendmsgShowMore() {

		if (mLayMsgsendMore.getVisibility() == View.VISIBLE) {
			mLayMsgsendMore.setVisibility(View.GONE);
		} else if (mFaceView.getVisibility() == View.VISIBLE) {
			mFaceView.setVisibility(GridView.GONE);
		} else {
			mLayMsgsendMore.setVisibility(View.VISIBLE);
		}

	}

	private void sendmsgShowExpression() {
		mEdtMsgsendText.requestFocus();
		mFaceView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the grid 80 ms later through the handler instead of right away. If
	 * sendmsgShowExpression runs within those 80 ms, the grid still ends up hidden when the
	 * runnable fires.
	 */
	private void sendmsgCloseExpression() {
		handler.postDelayed(new Runnable() {
			public void run() {
				mFaceView.setVisibility(View.GONE);
			}
		}, 80);
	}
	
	public View getFaceView(){
		return mFaceView;
	}

	/**
	 * The add-group dialog and its MsgDialogView are created on first use only, 252 dp wide and
	 * vertically centred. Later calls show the same instance, so getAddGroup and getCancelGroup
	 * return null until this has run once.
	 */
	public void showDiaAddgroup() {

		if (mDiaAddgroup == null) {
			mMsgDialogView = new MsgDialogView(mContex);

			mDiaAddgroup = new Dialog(mContex,R.style.common_dialog);
			mDiaAddgroup.setCancelable(true);
			mDiaAddgroup.setCanceledOnTouchOutside(true);			
			
			Window window = mDiaAddgroup.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			window.setGravity(Gravity.CENTER_VERTICAL);
			
			window.setAttributes(lp);
			
			int width = BdUtilHelper.dip2px(mContex, 252);
			mDiaAddgroup.setContentView(mMsgDialogView.getRootView(),
					new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		mDiaAddgroup.show();
		
	}

	public void dismissDiaAddgroup() {
		if (mDiaAddgroup != null) {
			mDiaAddgroup.dismiss();
		}
	}
	
	public void showDiaPortrait(int index, MsglistModel model) {

		boolean isPrivateChat = GroupInfoModel.isPrivate(model.getGroup());

		if (isPrivateChat) {
			MsgData msg = model.getMsg(index);
			if(msg.getAuthor().getName()!=null){
				// private chat
				addAt2SendMsg(msg.getAuthor().getName());
			}	
		} else {
			boolean isCanKick = GroupInfoModel.isUserCanKick(model.getGroup(),model.getForum());

			initPortraitDialog((MsglistActivity) mContex, isCanKick);
			View v = mDiaPortrait.getListView();
			v.setTag(Long.valueOf(index));
			mDiaPortrait.show();
			
		}
	}
	
	/**
	 * Stores the row index on the copy dialog's list view the same way as the portrait dialog.
	 */
	public void showDiaItemContentOperate(int index){
		initItemContentOperationDialog((MsglistActivity) mContex);
		View v = mDiaItemContentOperation.getListView();
		v.setTag(Long.valueOf(index));
		mDiaItemContentOperation.show();
	}

	public Dialog getDiaAddgroup() {
		return mDiaAddgroup;
	}

	public AlertDialog getDiaPortrait() {
		return mDiaPortrait;
	}
	
	public AlertDialog getDiaItemContentOperation(){
		return mDiaItemContentOperation;
	}

	/**
	 * Counts every ImageSpan in the field. For example, 20 faces pass and 21 fail.
	 */
	private boolean checkExpressionNum() {
		ImageSpan[] all = mEdtMsgsendText.getText().getSpans(0,
				mEdtMsgsendText.getText().length(),
				ImageSpan.class);
		BdLog.i(TAG,"checkExpressionNum","num:"+ all.length);
		if (all.length <= TEXT_EXPRESSION_MAX_NUM) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns false when nothing is left after removing all whitespace. For example, "  \n\t"
	 * becomes "" and is rejected, while "a b" becomes "ab" and passes. Any exception counts as a
	 * pass.
	 */
	private boolean checkTextNum() {
		try {
			String content = mEdtMsgsendText.getText().toString();

			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(content);
			String after = m.replaceAll("");

			if (after.length() == 0) {
				return false;
			} else {
				return true;
			}
		} catch (Exception ex) {
			BdLog.e(TAG,"checkTextNum","error:"+ ex.getMessage());
			return true;
		}
	}

	/**
	 * Trims the ends and collapses each run of newlines into one. For example, " hi\n\n\nthere "
	 * becomes "hi\nthere". On an exception it returns null, which beforeSendMsgText treats as
	 * invalid.
	 */
	private String proContent(String content) {	
		String after=null;
		try{
			String before = content.trim();
			Pattern p = Pattern.compile("\n+");
			Matcher m = p.matcher(before);
			after = m.replaceAll("\n");
			return after;
		}catch(Exception ex){
			BdLog.e(TAG,"checkTextNum","error:"+ ex.getMessage());			
		}
		return after;
	}


	/**
	 * Tells the adapter who the reader is, which group it is showing and whether the chat is
	 * private before handing it the page. The more button is shown for any non-public group, or in
	 * a public group when the page permission is super or admin.
	 */
	public void bindDataAndRefresh(MsglistPage data, GroupData group) {

		if (AccountModel.getInstance().isLogin()) {
			AccountData account = AccountModel.getInstance().getAccount();
			mAdapter.setAccountUserName(account.getName());
		} else {
			mAdapter.setAccountUserName(null);
		}
		mAdapter.setGid(group.getId());
		mAdapter.setPrivate(GroupInfoModel.isPrivate(group));

		mAdapter.setData(data);
		mAdapter.notifyDataSetInvalidated();

		refreshHeaderFooter(group.getTitle(),
				!GroupInfoModel.isPublic(group)
						|| PermissionHelper.isSuperOrAdmin(data
								.getPermission()));
	}

	/**
	 * Fits the title into the screen width minus 184 dp using the text view's paint. For example,
	 * a 720 px screen at density 2 leaves 720 - 368 = 352 px for the title. The more button
	 * becomes INVISIBLE rather than GONE, so the header layout does not shift. The send cover is
	 * shown only when logged out.
	 */
	public void refreshHeaderFooter(String title, boolean isShowMoreButton) {
		boolean isLogin = AccountModel.getInstance().isLogin();
				
		TextPaint paint = mTexGroup.getPaint();
		int max_width = mScreenwidth - BdUtilHelper.dip2px(mContext, VIEW_TOP_BAR_EXTITLE_DIP);
		String textOmit = BdUtilHelper.getTextOmit(paint, title,
				max_width);
		
		mTexGroup.setText(textOmit);
		
		if(isShowMoreButton){
			mLayMore.setVisibility(View.VISIBLE);
		}else{
			mLayMore.setVisibility(View.INVISIBLE);
		}

		if (isLogin) {
			mLayMsgsendCover.setVisibility(View.GONE);
		} else {
			mLayMsgsendCover.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * A non-null errmsg is shown as given. Otherwise the text is looked up by errno, and nothing
	 * is shown if the lookup is empty.
	 */
	public void showErr(int errno, String errmsg) {
		String err;
		if (errmsg != null) {
			BdUtilHelper.showToast(mContext, errmsg);
		} else {
			err = TbErrInfo.getErrMsg(errno);
			if (err != null && err.length() > 0) {
				BdUtilHelper.showToast(mContext, err);
			}
		}
		
	}
	
	/**
	 * Blocks the hold-to-talk button for 500 ms and then turns it back on through the handler.
	 */
	public void disableSendVoice(){
		
		mBtnMsgsendVoice.setEnabled(false);
		handler.postDelayed(new Runnable() {
			public void run() {
				mBtnMsgsendVoice.setEnabled(true);
			}
		}, 500);
		
	}

	/**
	 * Only type 32 shows a toast; any other type does nothing.
	 */
	public void showSucc(int type) {
		switch (type) {
		case 32:
			BdUtilHelper.showToast(mContext, "成功");
			break;

		}
	}

	public void startRecodeVoice() {
		mLayMsgsendVoicelayer.setVisibility(View.VISIBLE);
	}

	public void stopRecodeVoice() {
		mLayMsgsendVoicelayer.setVisibility(View.GONE);
	}

	/**
	 * Redraws at most once per 50 ms and maps the level to one of four pictures. Below 20 gives
	 * talk_0, 20–39 gives talk_1, 40–59 gives talk_2, and 60 or more gives talk_3. For example,
	 * v=45 shows talk_2.
	 */
	public void showRecording(int v) {
		long now = System.currentTimeMillis();
		if (now - mLastRecordTime < VIEW_RECORD_INTERVAL) {
			return;
		}
		mLastRecordTime = now;
		if (v < 20) {
			mImgMsgsendRecording.setImageResource(R.drawable.dfb_talk_0);
		} else if (v < 40) {
			mImgMsgsendRecording.setImageResource(R.drawable.dfb_talk_1);
		} else if (v < 60) {
			mImgMsgsendRecording.setImageResource(R.drawable.dfb_talk_2);
		} else {
			mImgMsgsendRecording.setImageResource(R.drawable.dfb_talk_3);
		}
	}
	/**
	 * Gives the raw field text, with none of the checks or cleanup that beforeSendMsgText applies.
	 */
	public String beforeSendMsgTextEx() {
		return mEdtMsgsendText.getText().toString();
	}
	
	/**
	 * The checks run in order: face count first, then the whitespace-only test, then newline
	 * cleanup. Each failure reports its own error code to the activity and returns null. Only text
	 * that passes all three is turned into the face-aware JSON form for sending.
	 */
	public String beforeSendMsgText() {
		if (!checkExpressionNum()) {
			mContex.procError(-45L, "");
			return null;
		}
		if (!checkTextNum()) {
			mContex.procError(-46L, "");
			return null;
		}

		String content = mEdtMsgsendText.getText().toString();
		content = proContent(content);
		if (content == null) {
			mContex.procError(-46L, "");
			return null;
		}

		return TbFaceManager.getInstance().parseText2Json(content);
	}

	public void afterSendMsgText() {
		mEdtMsgsendText.setText("");
	}

	public void addAt2SendMsg(String un) {

		String content = mEdtMsgsendText.getText().toString();
		if (content.equals("")) {
			content = "@" + un + " ";
		} else {
			content += (" @" + un + " ");
		}
		mEdtMsgsendText.setText(content);
		mEdtMsgsendText.setSelection(content.length());
		sendmsgCloseMore();
		sendmsgCloseExpression();
		sendmsgShowText();
		sendmsgShowSoftkey();
	}
	
	/**
	 * Shows the first page without changing scroll position.
	 */
	public void startFirst(MsglistPage data) {
		mAdapter.setData(data);
		mAdapter.notifyDataSetChanged();
	}

	public void showProgress() {
		mPrgLisMsg.setVisibility(View.VISIBLE);
	}

	public void closeProgress() {
		mPrgLisMsg.setVisibility(View.GONE);
	}

	// member show Begin
	public void showOnlineMember() {
		BdLog.i("showOnlineMember");
		mLayMemberShow.setVisibility(View.VISIBLE);
		mOnlineMemberShow = true;
	}

	public void hideOnlineMember() {
		BdLog.i("hideOnlineMember");
		mLayMemberShow.setVisibility(View.GONE);

		mOnlineMemberShow = false;
	}

	public boolean getOnlineMemberShow() {
		return mOnlineMemberShow;
	}

	public boolean onlineMemberCanShow() {
		return mOnlineMemberCanShow ;
	}
	// member show End
	
	private void listGo2New(){
		MsglistPage data = mAdapter.getData();
		if(data==null || data.getMsg_list() == null){
			return;
		}
		if(data.getMsg_list().size()>0){
			mLisMsg.setSelection(data.getMsg_list().size()-1);
		}		
	}
	
	public void refresh() {
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Tells whether the list was showing the old last message before num new ones were appended.
	 * With 30 messages and num=3, it is true only when the last visible row is 26. When the page
	 * holds fewer than num+1 messages it returns true, and any exception gives false.
	 */
	private boolean checkListAtNew(int num){
		try{
			MsglistPage data = mAdapter.getData();
			if(data==null || data.getMsg_list() == null){
				return false;
			}
			if(data.getMsg_list().size()>=num+1){
				if (mLisMsg.getLastVisiblePosition() == data
						.getMsg_list().size() - 1 - num) {
					return true;
				}
				return false;
			}
			return true;
		}catch(Exception ex){
			BdLog.e(getClass().getName(),"checkListAtNew","error:"+ ex.getMessage());
		}
		return false;
		
	}
	
	/**
	 * A selection below 0 means keep the current scroll position. Exceptions are logged, not
	 * thrown.
	 */
	private void doRefresh(MsglistPage data, int selection){
		try{
			BdLog.i(TAG,"doRefresh","selection:"+ selection);
			mAdapter.genCurrenTime();
			mAdapter.setData(data);
			mAdapter.notifyDataSetChanged();
			if (selection >= 0) {
				mLisMsg.setSelection(selection);
			}
		}catch(Exception ex){
			BdLog.e(TAG,"doRefresh","error:"+ ex.getMessage());	
		}
	}
	
	private void doRefresh(MsglistPage data){
		doRefresh(data,-1);
	}
	
	public void refreshNormal(MsglistPage data) {
		try{
			doRefresh(data,-1);
			if(mLiveView !=null){
				mLiveView.setData(mLiveData);
			}
		}catch(Exception ex){
			BdLog.e(TAG,"refreshNormal","error:"+ ex.getMessage());
		}
	}	
	
	/**
	 * Selects the last row: a size of 12 selects 11, and an empty list selects 0. If the page is
	 * broken, it falls back to a plain refresh.
	 */
	public void refreshGo2New(MsglistPage data) {		
		try{
			BdLog.i(TAG,"refreshGo2New","new:"+ data.getNew_add_num());
			int size=0,selection=0;

			size = data.getMsg_list().size();
			selection = (size > 0 ? (size - 1) : 0);
			doRefresh(data,selection);

		}catch(Exception ex){
			BdLog.e(TAG,"refreshGo2New","error:"+ ex.getMessage());
			doRefresh(data);
		}		
		
	}
	
	/**
	 * Follows new messages only when the reader was already at the bottom before they arrived.
	 * Otherwise the view stays where the reader left it.
	 */
	public void refreshCheckNew(MsglistPage data) {
		try{
			BdLog.i(TAG,"refreshCheckNew","new:"+ data.getNew_add_num());
			boolean isAtNew=false;
			if(data.getIs_new_add()){
				int num=data.getNew_add_num();
				isAtNew = checkListAtNew(num);
			}
			
			if(isAtNew){
				refreshGo2New(data);
			}else{
				doRefresh(data);
			}
			
		}catch(Exception ex){
			BdLog.e(TAG,"refreshCheckNew","error:"+ ex.getMessage());
			doRefresh(data);
		}	
	}	
	
	/**
	 * When older messages are added at the top, the first visible position is shifted by their
	 * number, so the same message stays in view. For example, if position 4 was first and 20 were
	 * added, position 24 is selected.
	 */
	public void refreshPrepage(MsglistPage data) {
		try{
			BdLog.i(TAG,"refreshPrepage","new:"+ data.getNew_add_num());
			int pos = mLisMsg.getFirstVisiblePosition();
			
			if(data.getIs_new_add()){
				int num=data.getNew_add_num();
				pos+=num;
				doRefresh(data,pos);
			}else{
				doRefresh(data);
			}
				
		}catch(Exception ex){
			BdLog.e(TAG,"refreshPrepage","error:"+ ex.getMessage());
			doRefresh(data);
		}	
	}
	
	/**
	 * Works from the row views now on screen, not from the adapter positions. With no rows, or
	 * when the last row is a gap (MsgMidView), it jumps to the newest message. It also jumps when
	 * the last row's message id equals the adapter's newest id, which is read before the new data
	 * is set. Otherwise the top visible message is found in the new page, scanning from the end.
	 * If its index is still inside the old visible range, the list just refreshes; if not, that
	 * index is selected. If the message is not found, the list refreshes in place.
	 */
	public void refreshAtHole(MsglistPage data) {
		try{
			BdLog.i(TAG,"refreshAtHole","new:"+ data.getNew_add_num());
			int first_index = mLisMsg.getFirstVisiblePosition();
			int last_index = mLisMsg.getLastVisiblePosition();
			int num = mLisMsg.getChildCount();
			View first_view, last_view;
			Long first_mid=null, last_mid=null;
			
			BdLog.i(TAG,"refreshAtHole","ListChileNum:"+ num);
			
			if(num<1){
				refreshGo2New(data);
			}else{
				first_view = mLisMsg.getChildAt(0);
				last_view = mLisMsg.getChildAt(num-1);
				
				// Rows are told apart by their tags; every non-gap row tag is cast to MsgitemView
				// to read its message id.
				if(last_view.getTag() instanceof MsgMidView){
					refreshGo2New(data);
				}else{
					if(first_view != null){
						MsgitemView view = (MsgitemView)(first_view.getTag());
						first_mid = view.getMid();
					}
					
					if(last_view != null){
						MsgitemView view = (MsgitemView)(last_view.getTag());
						last_mid = view.getMid();
					}
					
					BdLog.i(TAG,"refreshAtHole",String.format("num:%d index:%d-%d, mid:%d-%d",
							num,first_index,last_index,
							first_mid,last_mid));
					
					if(last_mid!=null && last_mid.equals(mAdapter.getNewestMid())){
						BdLog.i(TAG,"refreshAtHole","AT NEWEST");
						refreshGo2New(data);
					}else{
						if(first_mid!=null && first_mid.equals(mAdapter.getOldestMid())){
							BdLog.i(TAG,"refreshAtHole","AT OLDEST");
						}
						
						
						if(first_mid!=null){
							int size = data.getMsg_list().size();
							for(int i=size-1;i>=0;i--){
								if(data.getMsg_list().get(i).getId().equals(first_mid)){
									if(i>=first_index && i <=last_index){
										doRefresh(data);
									}else{
										doRefresh(data,i);	
									}
									return ;
								}
							}
						}
						
						doRefresh(data);
					}
				}
			}
		}catch(Exception ex){
			BdLog.e(TAG,"refreshAtHole","error:"+ ex.getMessage());
			doRefresh(data);
		}
	}

	/**
	 * The data is stored only when a live view exists, so refreshNormal can replay it later.
	 */
	public void refreshLiveView(LiveData liveData) {
		if(mLiveView != null){
			mLiveData = liveData;
			mLiveView.setData(liveData);
		}
	}

	public LinearLayout getBtnBack() {
		return mLayBack;
	}
	public LinearLayout getLayMore(){
		return mLayMore;
	}

	public RelativeLayout getBtnMsgsendVoice() {
		return mBtnMsgsendVoice;
	}

	public Button getBtnMsgsendSend() {
		return mBtnMsgsendSend;
	}

	public Button getBtnMsgsendCamera() {
		return mBtnMsgsendCamera;
	}

	public Button getBtnMsgsendImage() {
		return mBtnMsgsendImage;
	}

	public LinearLayout getBtnMsgsendCover() {
		return mLayMsgsendCover;
	}

	public LinearLayout getGroupTitle() {
		return mLayGroupName;
	}
	
	public RelativeLayout getLayMemberShow(){
		return mLayMemberShow;
	}
	/**
	 * @return the mCbCat
	 */
	public CheckBox getmCbCat() {
		return mCbCat;
	}
	/**
	 * @param mCbCat the mCbCat to set
	 */
	public void setmCbCat(CheckBox mCbCat) {
		this.mCbCat = mCbCat;
	}

	public Button getAddGroup() {
		return mMsgDialogView != null ? mMsgDialogView.getOkButton() : null;
	}

	public Button getCancelGroup() {
		return mMsgDialogView != null ? mMsgDialogView.getCanceButton() : null;
	}

	public BdListView getListView() {
		return mLisMsg;
	}

	public int getListRichTextId() {
		return R.id.tex_msgitem_text;
	}

	public LinearLayout getLayIntro() {
		return mLayIntroCover;
	}

	public int getHeaderHeight() {
		return mLayHeader.getHeight();
	}

	public void showIntro() {
		mLayIntroCover.setVisibility(View.VISIBLE);
	}

	public void hideIntro() {
		mLayIntroCover.setVisibility(View.GONE);
	}

	/**
	 * Clears the strip and then, when logged in, takes the current user's entry out of the list
	 * and puts a new one at the front, marked online. This changes the caller's list. At most 10
	 * avatars are shown. For example, with 15 members including the user, the user comes first,
	 * followed by the next 9.
	 */
	public void setMemberData(List<UserData> userDatas) {
		mMemberContainer.removeAllViews();
		
		if (userDatas != null) {
			int num = Math.min(MAX_MEMBER_SHOW, userDatas.size());
			if(AccountModel.getInstance().isLogin()){
				for(UserData userData:userDatas){
					if(AccountModel.getInstance().getAccount().getId().equals(userData.getId())){
						userDatas.remove(userData);
						break;
					}
				}
				UserData tmp = new UserData();
				tmp.setId(AccountModel.getInstance().getAccount().getId());
				tmp.setName(AccountModel.getInstance().getAccount().getName());
				tmp.setPortrait(AccountModel.getInstance().getAccount().getPortrait());
				tmp.setIs_online(1L);
				userDatas.add(0, tmp);
			}
			 num = Math.min(MAX_MEMBER_SHOW, userDatas.size());
			if(num !=0){
				mOnlineMemberCanShow = true;
			}
			for (int i = 0; i < num; i++) {
				addMemberView(userDatas.get(i));
			}

		}
	}

	/**
	 * Loads the portrait, or the default image when there is none, and shows the online dot only
	 * when is_online is 1. Each avatar is a square one eleventh of the header width; the screen
	 * width is used when the header has not been laid out yet. For example, 1080 px gives 98 px.
	 */
	private void addMemberView(UserData userData) {
		if (userData == null) {
			BdLog.e(TAG,"addMemberView", "userData ==null");
			return;
		}
		View memberView = mContex.getLayoutInflater().inflate(R.layout.msg_member_show_item_view, null);
		BDImageView2 mPhoto = (BDImageView2) memberView.findViewById(R.id.photo);
		ImageView mOnline = (ImageView) memberView.findViewById(R.id.icon_online);
		
		if (userData.getPortrait()!=null) {
			ImageHelper.loadImage(3, mPhoto,
					userData.getPortrait());
		} else{
			ImageHelper.setDefaultImage(3, mPhoto);
		}
		if(userData.getIs_online()!=null && userData.getIs_online().longValue()==1L){
			mOnline.setVisibility(View.VISIBLE);
		}else{
			mOnline.setVisibility(View.GONE);
		}
		int width = mLayHeader.getWidth();

		if (width == 0) {
			width = BdUtilHelper.getEquipmentWidth(mContex);
		}
		int length = width / 11;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				length, length);

		mMemberContainer.addView(memberView, params);
	}

	public boolean ismMoreHaveNewFeature() {
		return mMoreHaveNewFeature;
	}

	public void setmMoreHaveNewFeature(boolean mMoreHaveNewFeature) {
		this.mMoreHaveNewFeature = mMoreHaveNewFeature;
	}

	/**
	 * @return the mCatVoiceIsNew
	 */
	public boolean ismCatVoiceIsNew() {
		return mCatVoiceIsNew;
	}

	/**
	 * @param mCatVoiceIsNew the mCatVoiceIsNew to set
	 */
	public void setmCatVoiceIsNew(boolean mCatVoiceIsNew) {
		this.mCatVoiceIsNew = mCatVoiceIsNew;
	}

	/**
	 * Hides the whole bottom bar together with the login cover.
	 */
	public void hidePoster() {
		mLayBottomBar.setVisibility(View.GONE);

		mLayMsgsendCover.setVisibility(View.GONE);
		
	}
	
	/**
	 * Calls the live view directly, so it may only be used for a group that created one in
	 * initLiveView.
	 */
	public void startRewardAnim() {
		mLiveView.startRewardAnim();
	}

	public void startFlowerAnim() {
		mLiveView.startFlowerAnim();
	}
	
	public void enableBtnRewardFlower() {
		mLiveView.enableBtnRewardFlower();
		BdLog.d("msglistview enableBtnRewardFlower");
	}

	/**
	 * @return the mPrgLisMsg
	 */
	public ProgressBar getmPrgLisMsg() {
		return mPrgLisMsg;
	}
	public void refershNoHistroyBar(boolean visible, String displayString){
		if(visible){
			mLayNoHistroy.setVisibility(View.VISIBLE);
			mTexNoHistroy.setText(displayString);
		}else{
			mLayNoHistroy.setVisibility(View.GONE);
		}
	}

	/**
	 * When push is true the button gets the no-push background and text; otherwise it gets the
	 * push-to-talk ones.
	 */
	public void refreshSendVoiceText(boolean push){
		if(push){
			mBtnMsgsendVoice.setBackgroundResource(R.drawable.dfb_talk_push_no);
			mTexSendVoice.setText(mContex.getString(R.string.msglist_no_push));
		}else{
			mBtnMsgsendVoice.setBackgroundResource(R.drawable.dfb_talk_push);
			mTexSendVoice.setText(mContex.getString(R.string.msglist_push_talk));
		}
	}
	
	/**
	 * Releases the live panel when there is one and hides the spinner; the dialogs and handler
	 * callbacks are left as they are.
	 */
	@Override
	public void destroy() {
		if(mLiveView != null){
			mLiveView.destroy();
		}
		
		if(mPrgLisMsg!=null){
			mPrgLisMsg.setVisibility(View.GONE);
		}
	}

}
