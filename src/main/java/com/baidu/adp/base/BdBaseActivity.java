/*
 * Base activity that is its own view, dialog, item-click and item-long-click listener with empty
 * defaults, so subclasses pass this to widgets and override only what they need; showToast shows
 * short toasts and skips null or empty text.
 */
package com.baidu.adp.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * Activity基类：自身可作为各类点击监听器传给控件和对话框，子类按需覆盖
 */
public class BdBaseActivity extends Activity implements View.OnClickListener, DialogInterface.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	public void onClick(View v) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Returning false reports the long click as not consumed.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	/** 空消息不提示（错误码0时procError也会带着空消息走到这里） */
	public void showToast(String msg) {
		if (msg == null || msg.length() == 0) {
			return;
		}
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 释放占用的资源（图片等），子类覆盖
	 */
	public void releaseResouce() {
	}
}
