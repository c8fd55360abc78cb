/*
 * Drives the screen for entering an SMS activation code: it inflates the layout, sends back,
 * resend and done clicks to the hosting activity, and keeps its own listeners for clearing and
 * checking the code. The activity is expected to wrap each request in beforeDone/afterDone or
 * beforeResend/afterResend, report failures through setError or showErrInfo, and call finishView
 * when leaving. A countdown posted on a Handler by startCountdown keeps resend disabled for
 * RESEND_SECOND seconds. The error number saved by setError decides whether the next edit resets
 * the input background.
 */
package com.baidu.tieba.local.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseActivity;
import com.baidu.adp.base.BdBaseView;
import com.baidu.tieba.local.R;

public class ActivationView extends BdBaseView {
    /**
     * Length of the resend lockout in seconds; each countdown restarts mSecond from this value.
     */
    private static int RESEND_SECOND = 60;
    private Context mContext = null;
    private boolean mIsCanResend = false;
    /**
     * Bound to the looper of the thread that builds the view; countdown ticks run there and update
     * views directly.
     */
    private Handler mHandler = new Handler();

    private View mBack = null;
    private TextView mTitleText = null;
    private RelativeLayout mResend = null;
    private TextView mResendText = null;
    private RelativeLayout mDone = null;
    private ImageView mBtnDelCode = null;
    private EditText mEditActivation = null;
    private TextView mDoneText = null;
    private ProgressBar mProgerssBarResend = null;
    private ProgressBar mProgerssBarDone = null;
    private TextView mNoReceiveCode = null;
    private TextView mErrorInfo = null;
    private int mSecond = RESEND_SECOND;
    /**
     * Last error number passed to setError; nonzero means the wrong-input state may still be
     * showing and the next edit must reset it.
     */
    private int mErrNo = 0;
    private LinearLayout mInputSmsBg = null;
    /**
     * Horizontal padding is read from the layout once and reapplied after every background swap,
     * because setting a background resource can replace the view's padding with the drawable's.
     */
    private int mBgPaddingLeft = 0;
    private int mBgPaddingRight = 0;
    private LinearLayout mLayErrInfo = null;
    private TextView mTexErrInfo = null;

    public ActivationView(BdBaseActivity activity) {
        super(activity);
        mContext = activity;
        activity.setContentView(R.layout.account_register_activation);
        initUI(activity);
        
        // Each tick decrements mSecond and reschedules itself one second later until the count
        // reaches 0. Starting from 60 the label reads 60, 59 and so on down to 1, then the resend
        // text returns and the resend view is enabled.
        mRunnable = new Runnable() {
            public void run() {
                mSecond--;
                if(mSecond <= 0) {
                    mIsCanResend = true;
                    mResendText.setText(mContext.getString(R.string.resend_code));
                    mResend.setEnabled(true);
                } else {
                    String info = String.format(mContext.getString(R.string.resend_code_second), mSecond);
                    mResendText.setText(info);
                    mHandler.postDelayed(mRunnable, 1000);
                }
            }
        };
    }

    private void initUI(BdBaseActivity activity) {
        mBack = activity.findViewById(R.id.back);
        mBack.setOnClickListener(activity);
        
        mTitleText = (TextView)activity.findViewById(R.id.title_text);
        mResend = (RelativeLayout)activity.findViewById(R.id.resend);
        mResend.setOnClickListener(activity);
        mDone = (RelativeLayout)activity.findViewById(R.id.done);
        mDone.setOnClickListener(activity);
        // Done stays disabled until the text watcher sees a six-character code.
        mDone.setEnabled(false);
        
        mBtnDelCode = (ImageView)activity.findViewById(R.id.del_code);
        mBtnDelCode.setOnClickListener(mOnClickListener);
        
        mEditActivation = (EditText)activity.findViewById(R.id.edit_code);
        mEditActivation.addTextChangedListener(mTextWatcher);
        mEditActivation.setOnFocusChangeListener(mOnFocusChangeListener);
        
        mInputSmsBg = (LinearLayout)activity.findViewById(R.id.sms_code_input_bg);
        mBgPaddingLeft = mInputSmsBg.getPaddingLeft();
        mBgPaddingRight = mInputSmsBg.getPaddingRight();
        mInputSmsBg.setBackgroundResource(R.drawable.pass_input);
        // Only the left and right padding are kept; top and bottom are forced to 0 here and at
        // every later background change.
        mInputSmsBg.setPadding(mBgPaddingLeft, 0, mBgPaddingRight, 0);
        
        mDoneText = (TextView)activity.findViewById(R.id.done_text);
        
        mProgerssBarDone = (ProgressBar)activity.findViewById(R.id.progress_done);
        mProgerssBarResend = (ProgressBar)activity.findViewById(R.id.progress_resend);
        
        mNoReceiveCode = (TextView)activity.findViewById(R.id.no_receive_code);
        
        mErrorInfo = (TextView)activity.findViewById(R.id.activation_text_error);
        mResendText = (TextView)activity.findViewById(R.id.resend_text);
        mLayErrInfo = (LinearLayout)activity.findViewById(R.id.lay_err_info);
        mTexErrInfo = (TextView)activity.findViewById(R.id.tex_err_info);
    }
    
    /**
     * Resets the counter and shows the full count at once, then lets mRunnable take over after one
     * second; resend stays disabled until the count reaches 0.
     */
    public void startCountdown() {
        mIsCanResend = false;
        mResend.setEnabled(false);
        
        mSecond = RESEND_SECOND;
        String info = String.format(mContext.getString(R.string.resend_code_second), mSecond);
        mResendText.setText(info);
        mHandler.postDelayed(mRunnable, 1000);
    }
    
    /**
     * Focusability is switched as well, so a disabled field cannot take focus by touch; the text
     * is greyed with the hint color.
     */
    public void enableInput(boolean enabled) {
        mEditActivation.setEnabled(enabled);
        mEditActivation.setFocusable(enabled);
        mEditActivation.setFocusableInTouchMode(enabled);
        mBtnDelCode.setEnabled(enabled);
        if(enabled) {
            mEditActivation.setTextColor(mContext.getResources().getColor(R.color.reg_font_color));
        } else {
            mEditActivation.setTextColor(mContext.getResources().getColor(R.color.text_hint_color));
        }
    }
    
    /**
     * Re-enables resend directly, without touching the countdown or mIsCanResend.
     */
    public void setResendBtn() {
        mResend.setEnabled(true);;
    }
    
    /**
     * Called before submitting the code: shows the done spinner, locks resend and input, and
     * clears any earlier error text and wrong-input background. afterDone does not re-enable
     * resend.
     */
    public void beforeDone() {
        mProgerssBarDone.setVisibility(View.VISIBLE);
        mResend.setEnabled(false);
        enableInput(false);
        
        mErrorInfo.setVisibility(View.INVISIBLE);
        mErrorInfo.setText(null);
        mInputSmsBg.setBackgroundResource(R.drawable.pass_input);
        mInputSmsBg.setPadding(mBgPaddingLeft, 0, mBgPaddingRight, 0);
    }
    
    public void afterDone() {
        mProgerssBarDone.setVisibility(View.GONE);
        enableInput(true);
    }
    
    /**
     * Called before requesting a new code: shows the resend spinner, clears the error text and
     * disables done. Done is enabled again only when the text watcher next sees six characters.
     */
    public void beforeResend() {
        mProgerssBarResend.setVisibility(View.VISIBLE);
        mErrorInfo.setVisibility(View.INVISIBLE);
        mErrorInfo.setText(null);
        mDone.setEnabled(false);
    }
    
    public void afterResend() {
        mProgerssBarResend.setVisibility(View.GONE);
    }
    
    public String getActivationCode() {
        return mEditActivation.getText().toString();
    }
    
    /**
     * The number is narrowed to int. Any nonzero number shows errInfo, and number 26 also switches
     * the input to the wrong-input background. A zero number changes nothing on screen but still
     * resets mErrNo.
     */
    public void setError(long errNo, String errInfo) {
        mErrNo = (int)errNo;
        if(mErrNo != 0) {
            mErrorInfo.setVisibility(View.VISIBLE);
            mErrorInfo.setText(errInfo);
        }
        if(mErrNo == 26) {
            mInputSmsBg.setBackgroundResource(R.drawable.pass_input_wrong);
            mInputSmsBg.setPadding(mBgPaddingLeft, 0, mBgPaddingRight, 0);
        }
    }
    
    /**
     * Null or empty text is ignored, so the previous message stays.
     */
    public void setErrorInfo(String errorInfo) {
        if(errorInfo != null && errorInfo.length() > 0) {
            mErrorInfo.setVisibility(View.VISIBLE);
            mErrorInfo.setText(errorInfo);
        }
    }
    
    /**
     * Declared after the constructor, but its null initializer runs before the constructor body,
     * so the constructor's assignment is the one that stays.
     */
    private Runnable mRunnable = null;
    
    /**
     * Removes a pending tick so the countdown stops updating views after the screen is closed.
     */
    public void finishView() {
        mHandler.removeCallbacks(mRunnable);
    }
    
    /**
     * Registered only on the delete button. Clearing the text also fires the text watcher, which
     * disables done.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == mBtnDelCode) {
                mEditActivation.setText(null);
            }
        }
    };
    
    private TextWatcher mTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }
        
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            // Exactly six characters enables done; five or seven disables it.
            if(s.length() == 6) {
                mDone.setEnabled(true);
            } else {
                mDone.setEnabled(false);
            }
            // The first edit after an error restores the normal background and clears mErrNo, so
            // later edits skip this step. The error text itself stays visible.
            if(mErrNo != 0) {
                mErrNo = 0;
                mInputSmsBg.setBackgroundResource(R.drawable.pass_input);
                mInputSmsBg.setPadding(mBgPaddingLeft, 0, mBgPaddingRight, 0);
            }
        }
    };
    
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(v == mEditActivation) {
                // The delete button is visible only while the code field has focus.
                if(hasFocus == true) {
                    mBtnDelCode.setVisibility(View.VISIBLE);
                } else {
                    mBtnDelCode.setVisibility(View.GONE);
                }
            }
        }
    };
    
    public View getDoneView() {
        return mDone;
    }
    
    public View getResendView() {
        return mResend;
    }
    
    public View getBackBtn() {
        return mBack;
    }
    
    /**
     * Shows the error bar with the given text, or the network-unavailable string when the text is
     * null or empty. It then hides both spinners and re-enables input through afterDone and
     * afterResend.
     */
    public void showErrInfo(String error) {
        mLayErrInfo.setVisibility(View.VISIBLE);
        if (error != null && error.length() > 0) {
            mTexErrInfo.setText(error);
        } else {
            mTexErrInfo.setText(R.string.net_unable);
        }
        afterDone();
        afterResend();
    }
    
    public void hideErrInfo() {
        mLayErrInfo.setVisibility(View.GONE);
    }
}
