/*
 * Manages forum search: suggestions for a query word, recommended forums near a location, and a
 * per-account search history kept in SQLite and mirrored in mData. Most public calls set the
 * shared mLoadDataMode and go through runTask, which cancels the previous SearchAsyncTask and
 * starts a new one; that task reads the outer mode when it runs and again in onPostExecute,
 * choosing both the work and how the result is delivered. addHistory instead runs a separate task
 * that updates the stored history without touching mData or the callback. History lists are
 * ordered most recent first through addSearchData.
 */
package com.baidu.tieba.local.model;

import com.baidu.adp.base.BdBaseModel;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.data.LocationData;
import com.baidu.tieba.local.data.LocationPage;
import com.baidu.tieba.local.data.SearchPage;
import com.baidu.tieba.local.dataService.HTTPSearchService;
import com.baidu.tieba.local.dataService.SQLiteCacheService;
import com.baidu.tieba.local.lib.TbErrInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchModel extends BdBaseModel {
    private static final String TAG = SearchModel.class.getName();
    public static final int MODE_REFRESH = 1;
    public static final int MODE_DELETE_DB = 2;
    public static final int MODE_SAVE_DB = 3;
    public static final int MODE_LOAD_HISTORY_DATA = 4;
    public static final int MODE_LOAD_RECOMMEND = 5;

    /**
     * In-memory history page: replaced by each history load and edited in place by
     * setCurrentForum, saveSearchData and delSearchHistory.
     */
    SearchPage mData;
    private String mLat = null;
    private String mLng = null;
    private String mCurrentForum = null;
    SearchAsyncTask mTask = null;
    AddSearchAsyncTask mAddTask = null;
    String mQueryWord = null;

    public SearchPage getData() {
        return mData;
    }

    /**
     * Fetches suggestions for the word set through setQueryWord; the result goes straight to the
     * callback and does not change mData.
     */
    public boolean refreshData(){
        mLoadDataMode = MODE_REFRESH;
        runTask();
        return true;
    }

    /**
     * The coordinates are stored for the task to read in the background; the result has the
     * current forum removed by proResult before delivery.
     */
    public void getRecommendFname(String lat,String lng){
        BdLog.i("----start recommend----");
        mLoadDataMode = MODE_LOAD_RECOMMEND;
        mLat = lat;
        mLng = lng;
        runTask();
    }

    @Override
    protected boolean LoadData() {
        return true;
    }

    @Override
    public boolean cancelLoadData() {
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (mAddTask != null) {
            mAddTask.cancel();
            mAddTask = null;
        }
        return true;
    }

    public void setQueryWord(String word){
        mQueryWord = word;
    }

    /**
     * Also moves the forum to the front of the history in memory only; saveSearchData is what
     * persists the list.
     */
    public void setCurrentForum(String forum){
        mCurrentForum = forum;
        mData = addSearchData(mData, forum);
    }

    public String getCurrentForum(){
        return mCurrentForum;
    }

    public String getLat(){
        return mLat;
    }

    public String getLng(){
        return mLng;
    }

    /**
     * Empties the in-memory list right away, then deletes the stored history for the current
     * account in the background.
     */
    public boolean delSearchHistory() {
        mLoadDataMode = MODE_DELETE_DB;
        if(mData != null && mData.getFname() != null){
            mData.getFname().clear();
        }
        runTask();
        return true;
    }

    // puts item first, dropping its older copy and trimming the list to at most ten entries
    private SearchPage addSearchData(SearchPage items, String item){
        // A null page or null name list yields a new page whose only entry is item.
        if(items == null || items.getFname() == null){
            items = new SearchPage();
            items.setFname(new ArrayList<String>());
            items.getFname().add(item);
        }else{
            List<String> names = items.getFname();
            // With twelve names that do not contain item, indices 9, 10 and 11 are removed (i
            // steps back after each removal so no entry is skipped), leaving nine; the prepend
            // then makes ten.
            for(int i = 0; i < names.size(); i++){
                if(names.get(i).equals(item)
                    || i >= 9 ){
                    names.remove(i);
                    i --;
                }
            }
            items.getFname().add(0,item);
        }
        return items;
    }

    /**
     * Adds the entry to mData first; the task then writes whatever mData holds over the stored
     * history.
     */
    public boolean saveSearchData(String data) {
        mLoadDataMode = MODE_SAVE_DB;
        mData = addSearchData(mData, data);
        runTask();
        return true;
    }

    public boolean loadHistory() {
        mLoadDataMode = MODE_LOAD_HISTORY_DATA;
        runTask();
        return true;
    }
    
    /**
     * Null or empty items are rejected with false; true only means a save was started, not that it
     * succeeded.
     */
    public boolean addHistory(String searchItem){
        boolean added = false;
        if(searchItem != null && searchItem.length() != 0 ){
            if (mAddTask != null) {
                mAddTask.cancel();
                mAddTask = null;
            }
            mAddTask = new AddSearchAsyncTask(searchItem);
            mAddTask.execute();
            added = true;
        }
        
        return added;
    }
    
    private class AddSearchAsyncTask extends BdAsyncTask<Object, Integer, Boolean> {
        SQLiteCacheService sql = new SQLiteCacheService();
        String searchItem = null;
        
        public AddSearchAsyncTask(String data){
            searchItem = data;
        }
        @Override
        protected void onPreExecute() {
        }
        
        /**
         * Reads the stored history, adds the item and writes the list back; if the read reports an
         * error nothing is saved, and the outcome reaches no callback.
         */
        @Override
        protected Boolean doInBackground(Object... params) {
            Boolean saved = false; 
            // Account id 0 is used when no account is logged in, so history without an account is
            // stored under that id; the other database steps do the same.
            Long account = 0L;
            if (AccountModel.getInstance().getAccount() != null) {
                account = AccountModel.getInstance().getAccount().getId();
            } 
            
            SearchPage data = sql.getSearchHistory(account);
            if(sql.getErrno() == 0){
                data = addSearchData(data, searchItem);
                saved = sql.saveSearchHistory(account, data);
            }
            return saved;
        }
    }

    /**
     * A leftover task would read the new shared mode when it runs or finishes, so the previous one
     * is cancelled before the new task starts.
     */
    private void runTask() {
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        mTask = new SearchAsyncTask();
        mTask.setPriority(3);
        mTask.execute();
    }

    /**
     * Copies errno and message when present and keeps the non-null forum names in order; a null
     * page gives an empty SearchPage whose name list stays unset.
     */
    private SearchPage LocationPage2SearchPage(LocationPage locationPage){
        BdLog.i("---start LocationPage2SearchPage ----");
        SearchPage searchPage = new SearchPage();
        if(locationPage != null){
            if(locationPage.getErrno() != null ){
                searchPage.setErrno(locationPage.getErrno());
            }
            if(locationPage.getErrmsg() != null){
                searchPage.setErrmsg(locationPage.getErrmsg());
            }
            if(locationPage.getForum() != null){
                List<String> list = new ArrayList<String>();
                for(LocationData locationData : locationPage.getForum()){
                    if(locationData.getForum_name() != null){
                        list.add(locationData.getForum_name());
                        BdLog.d("LocationPage2SearchPage forum_name: " + locationData.getForum_name() );
                    }
                }
                searchPage.setFname(list);
            }
        }

        return searchPage;
    }

    /**
     * Removes the first name equal to forum, for example names A, B, C with forum B become A, C.
     * Null data returns null; an empty list or a null forum returns data unchanged.
     */
    private SearchPage proResult(SearchPage data,String forum){
        BdLog.i("----start proResult----");
        if(data == null){
           return null;
        }else if(data.getFname() == null || data.getFname().size() <=0 || forum == null){
            return data;
        }else{
            List<String> forums = data.getFname();
            for(int i = 0; i < forums.size(); i++){
                BdLog.d("proResult forum: " + forums.get(i));
                if(forums.get(i).equals(forum)){
                    forums.remove(i);
                    break;
                 }
            }
        }
        return data;
    }

    private class SearchAsyncTask extends
            BdAsyncTask<Object, Integer, SearchPage> {

        HTTPSearchService http = new HTTPSearchService();
        SQLiteCacheService sql = new SQLiteCacheService();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected SearchPage doInBackground(Object... params) {
            SearchPage data = null;
            try {
                // The outer mode is read at run time, not copied; any exception is logged and
                // gives null.
                switch (mLoadDataMode) {
                    case MODE_REFRESH:
                        data = doRefresh();
                        break;
                    case MODE_DELETE_DB:
                        data = doDeleteDb();
                        break;
                    case MODE_SAVE_DB:
                        data = doSaveDb();
                        break;
                    case MODE_LOAD_HISTORY_DATA:
                        data = doHistroy();
                        break;
                    case MODE_LOAD_RECOMMEND:
                        data = doRecommend();
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                BdLog.e(TAG, "doInBackground", "error:" + ex.getMessage());
            }

            return data;
        }

        private SearchPage doSaveDb() {
            Long account = 0L;
            if (AccountModel.getInstance().getAccount() != null) {
                account = AccountModel.getInstance().getAccount().getId();
            }
            SearchPage result = null;
            // Saves whatever mData holds when the task runs, so edits made to mData after the call
            // but before this step are included.
            if(!sql.saveSearchHistory(account, mData)){
                // Every database failure in this task reports code -30, with the message taken
                // from TbErrInfo.
                result = error(-30);
            }else{
                result = new SearchPage();
                result.setErrno(0L);
            }

            return result;
        }

        private SearchPage doDeleteDb() {
            Long account = 0L;
            if (AccountModel.getInstance().getAccount() != null) {
                account = AccountModel.getInstance().getAccount().getId();
            }
            SearchPage result = null;
            if(!sql.deleteSearchHistory(account)){
                result = error(-30);
            }else{
                result = new SearchPage();
                result.setErrno(0L);
            }

            return result;
        }

        private SearchPage doHistroy() {
            Long account = 0L;
            if (AccountModel.getInstance().getAccount() != null) {
                account = AccountModel.getInstance().getAccount().getId();
            }
            SearchPage data = sql.getSearchHistory(account);
            if (sql.getErrno() != 0) {
                data = error(-30);
            }

            return data;
        }

        private SearchPage doRecommend(){
            LocationPage locationPage = http.getRecommendForums(mLat, mLng);
            // The page is converted before the errno check, and a non-zero errno then replaces it
            // with an error page.
            SearchPage data = LocationPage2SearchPage(locationPage);
            if (http.getErrno() != 0) {
                data = error(http.getErrno(), http.getErrmsg());
            }

            return data;
        }

        private SearchPage error(int errno) {
            SearchPage result = new SearchPage();
            result.setErrno((long) errno);
            result.setErrmsg(TbErrInfo.getErrMsg(errno));
            return result;
        }

        private SearchPage error(Long errno, String errmsg) {
            SearchPage result = new SearchPage();
            result.setErrno(errno);
            result.setErrmsg(errmsg);
            return result;
        }

        private SearchPage doRefresh() {
            SearchPage data = http.getSuggestForums(mQueryWord);
            if (http.getErrno() != 0) {
                data = error(http.getErrno(), http.getErrmsg());
            }
            return data;
        }

        @Override
        protected void onPostExecute(SearchPage data) {
            // Delivery follows the mode current when the task finishes. Only a history load
            // replaces mData; save and delete status pages go to the callback unchanged.
            switch (mLoadDataMode) {
                case MODE_REFRESH:
                    mLoadDataCallBack.callback(data);
                    break;
                case MODE_LOAD_HISTORY_DATA:
                    mData = data;
                    mLoadDataCallBack.callback(mData);
                    break;
                case MODE_LOAD_RECOMMEND:
                    mLoadDataCallBack.callback(proResult(data,mCurrentForum));
                    break;
                default:
                    mLoadDataCallBack.callback(data);
                    break;
            }
        }

        /**
         * Passes true to the base cancel and cancels the HTTP service; the SQLite service is not
         * cancelled here.
         */
        public void cancel() {
            super.cancel(true);
            if (http != null) {
                http.cancel();
            }
        }
    }
}
