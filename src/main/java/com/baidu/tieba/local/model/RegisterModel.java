/*
 * Drives account registration and the resending of a code to a phone number, each on its own
 * background task. register and reSend cancel their own earlier task, set the shared mLoadDataMode
 * and start a new task; each task reads that mode in the background and does its work only if the
 * mode still matches. Results, or error pages built from the service's errno and message, go to
 * mLoadDataCallBack. When registration carries an activation code and succeeds, the new account
 * becomes current in AccountModel and is saved to SQLite.
 */
package com.baidu.tieba.local.model;

import com.baidu.adp.base.BdBaseModel;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.tieba.local.data.AccountData;
import com.baidu.tieba.local.data.ErrorData;
import com.baidu.tieba.local.data.RegisterData;
import com.baidu.tieba.local.data.RegisterRetPage;
import com.baidu.tieba.local.dataService.HTTPAccountService;
import com.baidu.tieba.local.dataService.SQLiteAccountService;

public class RegisterModel extends BdBaseModel{
	
    public static final int REG_OK = 1;
    public static final int REG_RESEND = 2;
    
    private RegisterAsyncTask mRegisterAsyncTask = null;
    private ResendAsyncTask mResendAsyncTask = null;
    /**
     * Set by register when the data has a non-empty activation code; checked after a successful
     * registration to decide whether the account is logged in and stored.
     */
    private boolean isActivation = false;
	
	@Override
	protected boolean LoadData() {
		return true;
	}

	@Override
	public boolean cancelLoadData() {
		return true;
	}
	
	/**
	 * Cancels both tasks but leaves the references set, so the next register or reSend cancels
	 * them again before starting.
	 */
	public void cancel(){
		if (mRegisterAsyncTask != null) {
			mRegisterAsyncTask.cancel();
		}
		if (mResendAsyncTask != null) {
			mResendAsyncTask.cancel();
		}
	}

    public void register(RegisterData registerData) {
    	if (mRegisterAsyncTask != null) {
			mRegisterAsyncTask.cancel();
		}
    	
    	// The task reads this mode in the background, so it has to be set before execute.
    	mLoadDataMode = REG_OK;
    	if(!BdStringHelper.isEmpty(registerData.getActivationCode()))
    		isActivation = true;
    	
    	mRegisterAsyncTask = new RegisterAsyncTask(registerData);
    	mRegisterAsyncTask.setPriority(3);
    	mRegisterAsyncTask.execute();

	}
    
    public void reSend(String phoneNum){
        if (mResendAsyncTask != null) {
        	mResendAsyncTask.cancel();
		}

        mLoadDataMode = REG_RESEND;
        mResendAsyncTask = new ResendAsyncTask(phoneNum);
        mResendAsyncTask.setPriority(3);
        mResendAsyncTask.execute();
	}
	
	private class RegisterAsyncTask extends BdAsyncTask<Object, Integer, RegisterRetPage> {
		
		private RegisterData mRegisterData = null;
		private HTTPAccountService http = new HTTPAccountService();
		
		public RegisterAsyncTask(RegisterData registerData) {
			mRegisterData = registerData;
		}
		
		/**
		 * Reads the outer mode at run time: if reSend switched it to REG_RESEND first, no request
		 * is made and null is returned; an exception also gives null.
		 */
		@Override
		protected RegisterRetPage doInBackground(Object... params) {
			RegisterRetPage data = null;
			try{
	            switch (mLoadDataMode) {
	                case REG_OK:
	                	data = register();
	                    break;
	            }
			}catch(Exception e){
				BdLog.e(getClass().getName(), "doInbackground erro = ", e.getMessage());
			}
            
			return data;
		}
		
        private RegisterRetPage register(){
        	RegisterRetPage data = http.register(mRegisterData);
            // A transport errno replaces the page with an error page; activation only proceeds
            // when both that errno and the page's own errno are zero.
            if (http.getErrno() != 0) {
                data = error(http.getErrno(), http.getErrmsg());
                
            }else if(data.getErrno() == 0 && isActivation){
            	// an activated registration logs the new account in and stores it locally
            	AccountData accountData = new AccountData();
            	
            	accountData.setId(data.getUser().getId());
            	accountData.setName(data.getUser().getName());
            	accountData.setBDUSS(data.getUser().getBDUSS());
            	accountData.setPasswd(data.getUser().getPasswd());
            	accountData.setPortrait(data.getUser().getPortrait());
            	accountData.setIsActive(1L);
            	
            	// The account is made current in memory first, then written to SQLite through a
            	// new SQLiteAccountService.
            	AccountModel.getInstance().setAccount(accountData);
            	
            	SQLiteAccountService sql = new SQLiteAccountService();
            	sql.saveAccount(accountData);
            }
            return data;
        }
		
		/**
		 * Builds a page holding only the error; the Long errno is unboxed into the page.
		 */
		private RegisterRetPage error(Long errno, String erromsg){
			RegisterRetPage result = new RegisterRetPage();
			result.setErrno(errno.longValue());
			result.setErrmsg(erromsg);
			return result;
		}
		
		@Override
		protected void onPostExecute(RegisterRetPage result) {
			// Receives null when the background step caught an exception or the mode did not
			// match.
			mLoadDataCallBack.callback(result);
		}

		/**
		 * Passes true to the base cancel and aborts the HTTP request as well.
		 */
		public void cancel(){
			super.cancel(true);
			if (http != null) {
				http.cancel();
			}
		}
	}
	
    /**
     * The phone number comes from the constructor; the params array passed to doInBackground is
     * not used.
     */
    private class ResendAsyncTask extends BdAsyncTask<String, Integer, ErrorData> {
		HTTPAccountService http = new HTTPAccountService();
		private String mPhoneNum = null;
        
        public ResendAsyncTask(String phoneNum) {
            mPhoneNum = phoneNum;
        }

        @Override
        protected ErrorData doInBackground(String... params) {
            ErrorData ret = null;
        	try{
                // Only REG_RESEND performs the request; if register changed the shared mode first,
                // null is returned.
                switch (mLoadDataMode) {
                    case REG_RESEND:
                    	ret = reSend();
                        break;
                }
            }catch(Exception ex){
                BdLog.e(getClass().getName(), "doInBackground", ex.getMessage());
            }
			return ret;
        }
        
        private ErrorData reSend(){
        	ErrorData data = http.reSend(mPhoneNum);
            // Any non-zero service errno replaces the returned data with an ErrorData holding that
            // code and message.
            if (http.getErrno() != 0) {
                data = error(http.getErrno(), http.getErrmsg());
            }
            return data;
        }
        
        private ErrorData error(Long errno, String erromsg){
        	ErrorData result = new ErrorData();
        	result.setErrno(errno.longValue());
        	result.setErrmsg(erromsg);
        	return result;
        }

        @Override
        protected void onPostExecute(ErrorData result) {
            mLoadDataCallBack.callback(result);
        }
    	
    	public void cancel(){
            super.cancel(true);
            mRegisterAsyncTask = null;
            if (http != null) {
            	http.cancel();
            }
		}
    }
}
