/*
 * Keeps the last error number and message for its subclasses; isHttpSucc maps a TbHttp result onto
 * that pair, and getErrno and getErrmsg read it back.
 */
package com.baidu.tieba.local.dataService;

import com.baidu.tieba.local.lib.TbErrInfo;
import com.baidu.tieba.tbadk.TbHttp;

/**
 * 所有业务类的基类，提供公共函数
 */
public class BaseService {
	
	protected Long mErrno;
	protected String mErrmsg;
	
	public BaseService(){
		mErrno = (long) 0;
		mErrmsg = null;		
	}
	
	public String getErrmsg(){
		return mErrmsg;
	}
	
	public Long getErrno(){
		return mErrno; 
	}
	
	protected void error(int errno){
		mErrno = (long)errno;
		mErrmsg = TbErrInfo.getErrMsg(errno);
	}
	
	protected void error(Long errno, String errmsg){
		mErrno = errno;
		mErrmsg = errmsg;
	}
	
	/**
	 * A null http returns false and keeps the old error. Success resets the pair to 0 and an empty
	 * message, not the constructor's null. The code -51 is used only when the server fails without
	 * error text.
	 */
	protected boolean isHttpSucc(TbHttp http){
		boolean ret = false;
		if(http == null){
		}
		else if(!http.isNetSuccess()){
			error(-1);
		}
		else if(!http.isServerSuccess()){
			if(http.getErrorString() != null && http.getErrorString().length() > 0 ){
				error(Long.valueOf(http.getServerErrorCode()), http.getErrorString());
			}
			else{
				error(-51);
			}
		}
		else{	
			ret = true;
			error(0L, "");
		}
		return ret;
	}
}
