/*
 * Lets the signed-in user change their sex, intro and head photo, then returns the result to the
 * caller. The caller's UserData arrives under USER_DATA and is shown in PersonInfoEditView. Save
 * submits sex and intro through PersonInfoModel; on success the same UserData object is updated
 * and returned as "user_info" with a PHOTO_CHANGE flag. A new photo comes from the camera or album
 * and passes through EditHeadActivity for cropping, after which the model's refreshHead is called.
 * mRefreshCallBack handles both outcomes by load mode: 2 for the submit and 3 for the head
 * refresh.
 */
package com.baidu.tieba.local.activity.personal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.adp.base.BdLoadDataCallBack;
import com.baidu.adp.lib.util.BdFileHelper;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.LocalBaseActivity;
import com.baidu.tieba.local.activity.group.EditHeadActivity;
import com.baidu.tieba.local.data.PersonInfoPage;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.local.model.PersonInfoModel;
import com.baidu.tieba.local.view.PersonInfoEditView;
import com.baidu.tieba.tbadk.WriteUtil;

/**
 * 编辑个人信息activity
 */
public class PersonInfoEditActivity extends LocalBaseActivity implements
        android.content.DialogInterface.OnClickListener {

    /**
     * Extra key for the UserData passed in by startActivity.
     */
    public static final String USER_DATA = "user_data";
    /**
     * Result extra telling the caller whether the head photo changed.
     */
    public static final String PHOTO_CHANGE = "photo_change";

    private PersonInfoEditView mView = null;
    private PersonInfoModel mInfoModel = null;

    private UserData mData = null;

    /**
     * Used to delay closing the screen after a photo change.
     */
    private Handler mHandler = new Handler();

    public static void startActivity(Activity activity, UserData data, int requestCode) {
        Intent intent = new Intent(activity, PersonInfoEditActivity.class);
        intent.putExtra(USER_DATA, data);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mView = new PersonInfoEditView(this);
        mInfoModel = new PersonInfoModel();
        mInfoModel.setLoadDataCallBack(mRefreshCallBack);

        mData = (UserData) getIntent().getSerializableExtra(USER_DATA);


        mView.setData(mData);

        // The return value of the network check is ignored here.
        onProcNetworkError();
    }

    @Override
    protected void onProcCustomError(Long errCode, String msg) {
        // Code 0 hides the error panel; null or any other code shows msg.
        if (errCode != null && errCode == 0) {
            mView.hideErrInfo();
        } else {
            mView.showErrInfo(msg);
        }
    }

    @Override
    public boolean getGpuSwich() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == mView.getSaveBtn()) {
            // Saving is allowed when either the form fields changed or a new photo has been
            // cropped, since the photo flag is set in onActivityResult.
            if (mView.isChange() || mInfoModel.getPhotoIsChange()) {
                // 个人数据有修改，进入提交节点
                mView.startRefresh();
                if (onProcNetworkError()) {
                    mInfoModel.submitPersonInfo(mView.getSex(), mView.getIntro());
                } else {
                    // Without a network, the spinner started above is stopped again and nothing is
                    // sent.
                    mView.endRefresh();
                }

            } else {
                showToast(getString(R.string.content_not_change));
            }
        } else if (v == mView.getBack()) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v == mView.getCameraBtn() || v == mView.getHeadPhoto()) {
            // 请求拍头像
            if (BdFileHelper.checkSD())
                mView.showSelectPhoto(this);
            else
                showToast(getString(R.string.error_sd_unmount));
        }

        super.onClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInfoModel != null)
            mInfoModel.cancel();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 拍照修改头像的Dialog里面的按钮选择项
        switch (which) {
            // Only indexes 0 and 1 act; any other choice does nothing.
            case 0:
            {
                // 拍照
                WriteUtil.takePhoto(this);
            }
            break;
            case 1:
            {
                // 相册
                WriteUtil.getAlbumImage(this);
            }
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按返回键时的操作
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
        }

        // After finishing on back, the key is still passed to the base class, and its return value
        // is returned.
        return super.onKeyDown(keyCode, event);
    }

    private BdLoadDataCallBack mRefreshCallBack = new BdLoadDataCallBack() {

        @Override
        public void callback(Object data) {
            switch (mInfoModel.getLoadDataMode()) {
                case 2:
                {
                    PersonInfoPage page = (PersonInfoPage) data;
                    if (page.getErrno() == 0) {
                        // 保存新的资料
                        Intent intent = new Intent();
                        // Any sex value other than "1" is stored as 2.
                        if (mView.getSex().equals("1")) {
                            mData.setSex(1L);
                        } else {
                            mData.setSex(2L);
                        }
                        mData.setUserdetail(mView.getIntro());
                        // The UserData received in onCreate is updated in place and returned.
                        intent.putExtra("user_info", mData);
                        intent.putExtra(PHOTO_CHANGE, mInfoModel.getPhotoIsChange());
                        setResult(RESULT_OK, intent);

                        if (mInfoModel.getPhotoIsChange()) {
                            // When the photo changed, the toast and finish wait 1000 ms; the
                            // result is already set, so the caller receives it either way.
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    showToast(getString(R.string.content_save_suc));
                                    mView.endRefresh();
                                    finish();
                                }

                            }, 1000);

                        } else {
                            showToast(getString(R.string.content_save_suc));
                            mView.endRefresh();
                            finish();
                        }
                    } else {
                        showToast(page.getErrmsg());
                        // On failure the screen stays open so the user can try again.
                        mView.endRefresh();
                    }
                }
                break;
                case 3:
                {
                    // A null or non-Bitmap result keeps the current head image, but the spinner is
                    // stopped either way.
                    if (data != null && data instanceof Bitmap) {
                        mView.endLoadBitmap((Bitmap) data);
                    }
                    mView.endRefresh();
                }
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The camera and album results start the crop screen with return codes 12000010 and
        // 1200008, and both crop results land in the shared branch below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera result passes a null Uri to the crop screen.
                case 1200001:
                {
                    // 拍照后请求裁切
                    EditHeadActivity.startActivityForResult(
                            PersonInfoEditActivity.this,
                            1200001,
                            12000010,
                            null, AccountModel.getInstance().getAccount());
                }
                break;
                case 1200002:
                {
                    // An album result without an intent is dropped and no crop starts; otherwise
                    // intent.getData() goes to the crop screen.
                    if (intent != null) {
                        // 从相册选取后请求裁切
                        EditHeadActivity.startActivityForResult(
                                PersonInfoEditActivity.this,
                                1200002,
                                1200008,
                                intent.getData(),
                                AccountModel.getInstance().getAccount());
                    }
                }
                break;
                case 1200008:
                case 12000010:
                {
                    // 裁剪结束，更新头像
                    if (mInfoModel != null) {
                        // Marking the photo as changed lets Save submit even when no text field
                        // changed, and the flag is also sent back as PHOTO_CHANGE.
                        mInfoModel.setPhotoIsChange(true);
                        mView.startLoadBitmap();
                        // refreshHead answers through mRefreshCallBack in mode 3, which calls
                        // endLoadBitmap.
                        mInfoModel.refreshHead();
                    }
                }
                break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Cancelling the first camera or album step (1200001, 1200002) does nothing; only
            // cancelled crops restart their source.
            switch (requestCode) {
                case 12000010:
                {
                    // 取消了拍照后的裁切，重新拍照
                    WriteUtil.takePhoto(this);
                }
                break;
                case 1200008:
                {
                    // 取消了相册图片的裁切，重新请求相册
                    WriteUtil.getAlbumImage(this);
                }
                break;

            }
        }
    }


}
