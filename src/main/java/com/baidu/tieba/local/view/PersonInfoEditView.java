/*
 * Builds and drives the profile-editing screen: the constructor inflates the layout and wires the
 * back view, save button, head photo and camera button to the activity as their click listener.
 * setData fills the widgets from a UserData and records the starting intro and sex label, which
 * isChange later compares with what is on screen, while getIntro and getSex read the edited values
 * back. The start/end pairs disable the save button while loading runs elsewhere, and
 * showErrInfo/hideErrInfo toggle an error panel.
 */
package com.baidu.tieba.local.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseActivity;
import com.baidu.adp.base.BdBaseView;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.adp.widget.ImageView.BDImageView2;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.personal.PersonInfoEditActivity;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.lib.ImageHelper;

public class PersonInfoEditView extends BdBaseView
{
	private Button mSaveBtn = null;
	/**
	 * Kept so the sex label strings can be resolved and compared with the displayed text.
	 */
	private Context mContext = null;
	private View mBack = null;
	private BDImageView2 mHeadPhoto = null;
	private ImageButton mBtnCamera = null;
	private TextView mName = null;
	private TextView mSex = null;
	private EditText mIntro = null;
	private RadioButton mManBtn = null;
	private RadioButton mFemaleBtn = null;
	private RadioGroup mGroup = null;
	private RelativeLayout mChangeSex = null;
	private ProgressBar mProgressBar = null;
	private LinearLayout mLayErrInfo = null;
	private TextView mTexErrInfo = null;
	private AlertDialog mSelectImageDialog = null;
	/**
	 * Baseline intro and sex label, set only by setData with non-null data and read by isChange;
	 * both stay null until then.
	 */
	private String mIntroString = null;
	private String mSexString = null;

	public PersonInfoEditView(BdBaseActivity activity)
	{
		super(activity);

		mContext = activity;
		// The layout must be set before initUI, because each findViewById lookup there depends on
		// it.
		activity.setContentView(R.layout.person_info_edit);
		initUI(activity);
	}

	private void initUI(BdBaseActivity activity)
	{
		mBack = activity.findViewById(R.id.lay_title_back);
		mBack.setOnClickListener(activity);
		mSaveBtn = (Button) activity.findViewById(R.id.save_btn);
		mSaveBtn.setOnClickListener(activity);
		mHeadPhoto = (BDImageView2) activity.findViewById(R.id.img_person_head_photo);
		mHeadPhoto.setOnClickListener(activity);
		mBtnCamera = (ImageButton) activity.findViewById(R.id.btn_sel_person_head_photo);
		mBtnCamera.setOnClickListener(activity);
		mName = (TextView) activity.findViewById(R.id.person_name);
		mSex = (TextView) activity.findViewById(R.id.person_sex_text);
		mIntro = (EditText) activity.findViewById(R.id.person_intro);
		mManBtn = (RadioButton) activity.findViewById(R.id.radioBtn_man);
		mFemaleBtn = (RadioButton) activity.findViewById(R.id.radioBtn_female);
		mGroup = (RadioGroup) activity.findViewById(R.id.radiogroup_sex);
		// Keeps the sex label in step with the radio group; any checked id other than the man
		// button shows the female label.
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if(checkedId == mManBtn.getId())
				{
					mSex.setText(R.string.personal_sex_man);
				}
				else
				{
					mSex.setText(R.string.personal_sex_female);
				}
			}
		});
		mChangeSex = (RelativeLayout) activity.findViewById(R.id.person_sex);

		mProgressBar = (ProgressBar) activity.findViewById(R.id.progress);
		mLayErrInfo = (LinearLayout) activity.findViewById(R.id.lay_err_info);
		mTexErrInfo = (TextView) activity.findViewById(R.id.tex_err_info);
	}

	public void setData(UserData data)
	{
		// With no data the visible fields are blanked, but the baselines keep whatever an earlier
		// call stored.
		if(data == null)
		{
			ImageHelper.setDefaultImage(3, mHeadPhoto);
			this.mName.setText(null);
			this.mIntro.setText(null);
			this.mSex.setText(null);
			return;
		}
		if(data.getPortrait() != null)
		{
			ImageHelper.loadImage(3, mHeadPhoto, data.getPortrait());
		}
		else
		{
			ImageHelper.setDefaultImage(3, mHeadPhoto);
		}

		if(data.getName() != null)
		{
			this.mName.setText(data.getName());
		}

		// A null sex or any value other than 1, such as 2 or 0, shows female. Checking the button
		// also fires the group listener, which sets the same label.
		if(data.getSex() != null && data.getSex() == 1)
		{
			mSex.setText(R.string.personal_sex_man);
			mManBtn.setChecked(true);
			mSexString = this.mContext.getString(R.string.personal_sex_man);
		}
		else
		{
			mSex.setText(R.string.personal_sex_female);
			mFemaleBtn.setChecked(true);
			mSexString = this.mContext.getString(R.string.personal_sex_female);
		}
		mIntroString = data.getUserdetail();

		// An empty intro leaves the field as it was; otherwise the cursor is moved to the end of
		// the text.
		if(!BdStringHelper.isEmpty(mIntroString))
		{
			this.mIntro.setText(mIntroString);
			mIntro.setSelection(mIntroString.length());
		}

	}

	public String getIntro()
	{
		// Empty input is returned as null rather than an empty string.
		return BdStringHelper.isEmpty(this.mIntro.getText().toString()) ? null : this.mIntro.getText().toString();
	}

	public String getSex()
	{
		// The code comes from the displayed label, not the radio state: "2" only when the label
		// equals the female string, else "1", including the blank label left by setData(null).
		if(this.mSex.getText().toString().equals(this.mContext.getString(R.string.personal_sex_female)))
		{
			return "2";
		}
		else
		{
			return "1";
		}
	}

	public Button getSaveBtn()
	{
		return this.mSaveBtn;
	}

	public ImageButton getCameraBtn()
	{
		return this.mBtnCamera;
	}

	public View getBack()
	{
		return mBack;
	}

	public BDImageView2 getHeadPhoto()
	{
		return this.mHeadPhoto;
	}

	public void startRefresh()
	{
		mProgressBar.setVisibility(View.VISIBLE);
		mSaveBtn.setEnabled(false);
	}

	public void endRefresh()
	{
		mProgressBar.setVisibility(View.GONE);
		mSaveBtn.setEnabled(true);
	}

	public void startLoadBitmap()
	{
		// Clears the photo and blocks saving until endLoadBitmap runs.
		this.mHeadPhoto.setImageBitmap(null);
		mSaveBtn.setEnabled(false);
	}

	public void endLoadBitmap(Bitmap data)
	{
		mSaveBtn.setEnabled(true);
		mSaveBtn.setEnabled(true);
		// A null bitmap only logs an error, leaving the photo cleared by startLoadBitmap.
		if(data != null)
		{
			mHeadPhoto.clearImage();
			mHeadPhoto.setImageBitmap(data);
			BdLog.i("endLoadBitmap ok");
		}
		else
		{
			BdLog.e("endLoadBitmap null");
		}
	}

	public boolean isChange()
	{

		// Needed because a null baseline never equals the field's "" text: baseline null, field
		// empty, same sex gives false here.
		if(BdStringHelper.isEmpty(this.mIntroString) && BdStringHelper.isEmpty(mIntro.getText().toString())
			&& mSex.getText().toString().equals(mSexString))
		{
			return false;
		}
		// Baseline "hi", field "hi", same sex gives false; baseline null with field "a", or a
		// different sex label, reaches true.
		if(mIntro.getText().toString().equals(mIntroString)
			&& mSex.getText().toString().equals(mSexString))
		{
			return false;
		}
		return true;
	}

	public void showErrInfo(String err)
	{
		mLayErrInfo.setVisibility(View.VISIBLE);
		// A null or empty message falls back to the net_unable string; the progress bar is hidden
		// either way.
		if(err != null && err.length() > 0)
		{
			mTexErrInfo.setText(err);
		}
		else
		{
			mTexErrInfo.setText(R.string.net_unable);
		}
		mProgressBar.setVisibility(View.GONE);
	}

	public void hideErrInfo()
	{
		mLayErrInfo.setVisibility(View.GONE);
	}

	public void showSelectPhoto(PersonInfoEditActivity activity)
	{
		// Item order fixes the index given to the activity's click handler: 0 for taking a photo,
		// 1 for the album.
		String[] items = new String[] {activity.getString(R.string.take_photo), activity.getString(R.string.album)};
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.operation));
		builder.setItems(items, activity);

		// The dialog is created on the first call and reused on later ones.
		if(mSelectImageDialog == null)
		{
			mSelectImageDialog = builder.create();
			mSelectImageDialog.setCanceledOnTouchOutside(true);
		}

		mSelectImageDialog.show();
	}
}
