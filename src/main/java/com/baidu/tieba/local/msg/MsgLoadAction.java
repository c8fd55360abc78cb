/*
 * Action subclass whose background step does no work and always returns null.
 */
package com.baidu.tieba.local.msg;

import android.content.Context;

import com.baidu.tieba.local.lib.Action;

/**
 * 本地聊天页面消息加载Action
 */
public class MsgLoadAction extends Action {
	
	/**
	 * @param ctx 上下文
	 */
	public MsgLoadAction(Context ctx){
		super(ctx);
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return null;
	}
}
