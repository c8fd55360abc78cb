/*
 * Runs the profile screen's background work: fetching a user's info, submitting sex and intro, and
 * loading the resized head image from local storage. Each public entry point cancels the earlier
 * task of the same kind, sets the shared mLoadDataMode, then starts a fresh task whose result goes
 * to mLoadDataCallBack. Profile tasks copy the mode when they are built and write it back just
 * before calling back, so a listener can tell results apart by reading the mode. The photo-changed
 * flag must be set before submitPersonInfo, because the submit task reads it while running.
 */
package com.baidu.tieba.local.model;

import android.graphics.Bitmap;

import com.baidu.adp.base.BdBaseModel;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdBitmapHelper;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.data.PersonInfoPage;
import com.baidu.tieba.local.dataService.HTTPPersonInfoService;
import com.baidu.tieba.local.lib.LocalFile;

public class PersonInfoModel extends BdBaseModel {
    
    private static final String TAG = GroupInfoModel.class.getName();
    public static final int MODE_GET_PERSON_INFO = 1;
    public static final int MODE_SUBMIT_PERSON_INFO = 2;
    public static final int MODE_GET_HEAD = 3;
    private PersonInfoAsynTask mPersonInfoAsynTask = null;
    private GetImageTask mGetImageTask = null;
    private boolean mPhotoIsChange = false;

    @Override
    protected boolean LoadData() {
        return true;
    }

    @Override
    public boolean cancelLoadData() {
        return true;
    }

    /**
     * Stops both kinds of task and drops the references so the next call starts fresh; the profile
     * task's own cancel also aborts its HTTP service.
     */
    public void cancel() {
        if (mPersonInfoAsynTask != null) {
            mPersonInfoAsynTask.cancel();
            mPersonInfoAsynTask = null;
        }
        if (mGetImageTask != null) {
            mGetImageTask.cancel();
            mGetImageTask = null;
        }
    }

    /**
     * Only one profile task is kept: a pending fetch or submit is cancelled before the new one
     * starts.
     */
    public void getPersonInfo(String uid) {
        if (mPersonInfoAsynTask != null) {
            mPersonInfoAsynTask.cancel();
        }
        // The task reads mLoadDataMode when it is constructed, so the mode must be set before the
        // task is created.
        mLoadDataMode = MODE_GET_PERSON_INFO;
        mPersonInfoAsynTask = new PersonInfoAsynTask(uid);
        mPersonInfoAsynTask.setPriority(3);
        mPersonInfoAsynTask.execute();
    }

    /**
     * Shares the task slot with getPersonInfo, so a submit cancels a pending fetch and a fetch
     * cancels a pending submit.
     */
    public void submitPersonInfo(String sex, String intro) {
        if (mPersonInfoAsynTask != null) {
            mPersonInfoAsynTask.cancel();
        }
        mLoadDataMode = MODE_SUBMIT_PERSON_INFO;
        mPersonInfoAsynTask = new PersonInfoAsynTask(sex, intro);
        mPersonInfoAsynTask.setPriority(3);
        mPersonInfoAsynTask.execute();
    }

    /**
     * Cancels any earlier head load; the new task only calls back when a bitmap was actually
     * loaded.
     */
    public void refreshHead() {
        if (mGetImageTask != null) {
            mGetImageTask.cancel();
        }
        mLoadDataMode = MODE_GET_HEAD;
        mGetImageTask = new GetImageTask();
        mGetImageTask.execute();
    }

    /**
     * The submit task reads this outer field from its background thread, so it must be set before
     * submitPersonInfo starts the request.
     */
    public void setPhotoIsChange(boolean isChange) {
        mPhotoIsChange = isChange;
    }

    public boolean getPhotoIsChange() {
        return mPhotoIsChange;
    }

    /**
     * Serves both fetch and submit: the constructor used decides which fields are filled, and
     * mMode decides which request runs.
     */
    private class PersonInfoAsynTask extends BdAsyncTask<Object, Integer, PersonInfoPage> {
        String mUId = null;
        String mSex = null;
        String mIntro = null;
        HTTPPersonInfoService http = new HTTPPersonInfoService();
        /**
         * Copy of the outer mode taken when the task is built, so later mode changes from other
         * calls do not redirect this task.
         */
        int mMode = mLoadDataMode;
        
        public PersonInfoAsynTask(String uId) {
            mUId = uId;
        }
        
        public PersonInfoAsynTask(String sex,String intro){
            mSex = sex;
            mIntro = intro;
        }
        
        /**
         * Any exception is logged and gives null, and a mode other than fetch or submit also gives
         * null, so the callback can receive a null page.
         */
        @Override
        protected PersonInfoPage doInBackground(Object... params) {
            PersonInfoPage data = null;
            try {
                switch (mMode) {
                    case MODE_GET_PERSON_INFO:
                        data = getPersonInfo();
                        break;
                    case MODE_SUBMIT_PERSON_INFO:
                        data = submitInfo();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                BdLog.e(TAG, "doInBackground", "error:" + e.getMessage());
            }
            return data;
        }

        private PersonInfoPage getPersonInfo() {
            PersonInfoPage data = http.getPersonInfo(mUId);
            // A non-zero service errno discards whatever page came back and returns a page
            // carrying only that errno and message.
            if (http.getErrno() != 0) {
                data = error(http.getErrno(), http.getErrmsg());
            }
            return data;
        }
        private PersonInfoPage submitInfo() {
            PersonInfoPage data = http.submitPersonInfo(mSex,mIntro,mPhotoIsChange);
            if (http.getErrno() != 0) {
                data = error(http.getErrno(), http.getErrmsg());
            }
            return data;
        }
        private PersonInfoPage error(Long errno, String errmsg) {
            PersonInfoPage data = new PersonInfoPage();
            data.setErrno(errno.longValue());
            data.setErrmsg(errmsg);
            return data;
        }

        @Override
        protected void onPostExecute(PersonInfoPage result) {
            // Restores this task's mode before calling back, because refreshHead may have changed
            // the shared field while the request ran.
            mLoadDataMode = mMode;
            mLoadDataCallBack.callback(result);
        }

        /**
         * Passes true to the base cancel and also aborts the HTTP request the background thread
         * may be waiting on.
         */
        public void cancel() {
            super.cancel(true);
            if (http != null) {
                http.cancel();
            }
        }
    }

    private class GetImageTask extends BdAsyncTask<Object, Integer, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            
            // Loads the bitmap from the resized file path given by LocalFile; a null result means
            // nothing was loaded.
            return BdBitmapHelper.getInstance().getImage(LocalFile.getResizedFilename());
        }
        
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Clearing the slot here keeps a later refreshHead from cancelling a finished task; a
            // null bitmap produces no callback at all.
            mGetImageTask = null;
            if (mLoadDataCallBack != null && result != null) {

                mLoadDataMode = MODE_GET_HEAD;
                mLoadDataCallBack.callback(result);
                
            }
        }
    }
}
