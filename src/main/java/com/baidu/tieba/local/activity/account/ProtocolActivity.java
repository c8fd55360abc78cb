/*
 * Shows the protocol text by reading a raw resource line by line into a TextView; the back button
 * and the back key both finish the activity.
 */
package com.baidu.tieba.local.activity.account;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.LocalBaseActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ProtocolActivity extends LocalBaseActivity{
	
	private LinearLayout mButtonBack = null;
	private TextView mText = null;
	
	RelativeLayout mContainer = null;
	RelativeLayout mTitle = null;
	TextView mTitleText = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_protocol_activity);
        initUI();
    }
    
    @Override
	public boolean getGpuSwich() {
		return false;
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
        // Only the back key is consumed; other keys return false without reaching the superclass.
        boolean b = false;
        switch (keyCode) 
        {
            case KeyEvent.KEYCODE_BACK :
            	this.finish();
            	b = true;
            	break;
            default :
                b = false;
        }
        return b;
    }
	
    
    private void initUI(){
    	mContainer = (RelativeLayout)this.findViewById(R.id.container);
    	mTitle = (RelativeLayout)this.findViewById(R.id.title);
    	mTitleText = (TextView)this.findViewById(R.id.title_text);
    	mButtonBack = (LinearLayout)this.findViewById(R.id.back);
    	mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProtocolActivity.this.finish();
			}
		});
    	mText = (TextView)this.findViewById(R.id.text);
    	
    	
		StringBuilder buf = new StringBuilder(1024);
		InputStream is = null;
		BufferedReader reader = null;
		try {
			is = getResources().openRawResource(R.raw.baidu_protocol);
			// Java's "unicode" charset is UTF-16, which reads the byte-order mark to pick the byte
			// order.
			reader = new BufferedReader(new InputStreamReader(is, "unicode"));
			String part;
			while ((part = reader.readLine()) != null) {
				// readLine strips line terminators, so each line gets "\n" appended and the text
				// ends with a newline.
				buf.append(part).append("\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the reader also closes the wrapped resource stream.
				if(reader != null) reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mText.setText(buf.toString());
    }
}
