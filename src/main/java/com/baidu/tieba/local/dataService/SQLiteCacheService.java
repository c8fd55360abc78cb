/*
 * Persists assorted per-account app state as single text rows in the greenDAO CacheTab table. Each
 * row is picked by an integer type plus either an account id or, for live messages, a group id
 * key. Typed pages are turned into JSON with Gson before a write and parsed back after a read,
 * while plain strings and comma-joined lists are stored as is. Every database call first fetches
 * the shared DaoMaster from SQLiteMaster, lazily opens one DaoSession kept in mSession, and reuses
 * it for later calls. Writes look up the existing row first and update it, so a type and account
 * pair normally keeps a single row. Failures are logged and passed to error with a negative code,
 * and callers get null or false rather than an exception.
 */
package com.baidu.tieba.local.dataService;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.dao.CacheTab;
import com.baidu.tieba.local.dao.CacheTabDao;
import com.baidu.tieba.local.dao.DaoMaster;
import com.baidu.tieba.local.dao.DaoSession;
import com.baidu.tieba.local.data.GrouplistPage;
import com.baidu.tieba.local.data.JoinGroupPage;
import com.baidu.tieba.local.data.LiveData;
import com.baidu.tieba.local.data.MyGrouplistPage;
import com.baidu.tieba.local.data.SearchPage;
import com.baidu.tieba.local.data.SidebarPage;
import com.google.gson.Gson;

import java.util.Date;
import java.util.List;

public class SQLiteCacheService extends BaseService {

    private final static String TAG = SQLiteCacheService.class.getName();

    /**
     * Fixed once when the class loads, from the current clock time in milliseconds.
     */
    public final static Long CFLAG = System.currentTimeMillis();

    /**
     * Session created by the first database call and reused by every later method on this
     * instance; cancel clears it but keeps it.
     */
    private DaoSession mSession = null;

    public SQLiteCacheService() {
    }

    /**
     * Clears the entities cached in the shared session, if one was opened; before the first
     * database call nothing happens.
     */
    public void cancel() {
        if(this.mSession != null)
            this.mSession.clear();
    }

    /**
     * Returns the data text of the first row matching type and account. It returns null when the
     * master is missing (code -10), no row matches, the row's data is null or empty, or the query
     * throws (code -17), so an empty stored string reads the same as no row.
     */
    private String getCache(int type, Long account) {
        String ret = null;
        DaoMaster master = SQLiteMaster.getDaoMaster();
        if(master == null) {
            error(-10);
        }
        else {
            try {
                if (this.mSession == null) {
                    this.mSession = master.newSession();
                }
                CacheTabDao cacheTabDao = this.mSession.getCacheTabDao();
                List<CacheTab> cacheList = cacheTabDao.queryBuilder()
                        .where(CacheTabDao.Properties.Type.eq(type), CacheTabDao.Properties.Account.eq(account))
                        .list();
                // Only the first match is used; insertCache updates an existing row instead of
                // adding another, which normally leaves one row per type and account.
                if (cacheList != null && cacheList.size() > 0) {
                    CacheTab cache = cacheList.get(0);
                    if (cache != null) {
                        if (cache.getData() != null && cache.getData().length() > 0)
                            ret = cache.getData();
                    }
                }
            }
            catch(Exception ex) {
                BdLog.e(TAG, "getCache", "errmsg:" + ex.getMessage());
                error(-17);
            }
        }
        return ret;
    }

    /**
     * Same lookup as getCache but hands back the whole row so callers can update or delete that
     * entity; null when nothing matches or on failure.
     */
    private CacheTab getCacheTab(int type, Long account) {
        DaoMaster master = SQLiteMaster.getDaoMaster();
        if(master == null) {
            error(-10);
        }
        else {
            try {
                if (this.mSession == null) {
                    this.mSession = master.newSession();
                }
                CacheTabDao cacheTabDao = this.mSession.getCacheTabDao();
                List<CacheTab> cacheList = cacheTabDao.queryBuilder()
                        .where(CacheTabDao.Properties.Type.eq(type), CacheTabDao.Properties.Account.eq(account))
                        .list();
                if (cacheList != null && cacheList.size() > 0) {
                    return cacheList.get(0);
                }
            }
            catch(Exception ex) {
                BdLog.e(TAG, "getCache", "errmsg:" + ex.getMessage());
                error(-17);
            }
        }
        return null;
    }

    /**
     * Matches type 6 on the key column holding the group id; the account column is not part of the
     * match, and insertLiveMsgCache writes it as null.
     */
    private CacheTab getLiveMsgCacheTab(String gid) {
        DaoMaster master = SQLiteMaster.getDaoMaster();
        if(master == null) {
            error(-10);
        }
        else {
            try {
                if (this.mSession == null) {
                    this.mSession = master.newSession();
                }
                CacheTabDao cacheTabDao = this.mSession.getCacheTabDao();
                List<CacheTab> cacheList = cacheTabDao.queryBuilder()
                        .where(CacheTabDao.Properties.Type.eq(6), CacheTabDao.Properties.Key.eq(gid))
                        .list();
                if (cacheList != null && cacheList.size() > 0) {
                    return cacheList.get(0);
                }
            }
            catch(Exception ex) {
                BdLog.e(TAG, "getLiveMsgCacheTab", "errmsg:" + ex.getMessage());
                error(-17);
            }
        }
        return null;
    }
    /**
     * Parses the group's live message JSON into LiveData; returns null when no row exists, the
     * text is empty, or Gson fails (code -13).
     */
    public LiveData getLiveMsg(String gid) {
        LiveData ret = null;
        CacheTab cache = getLiveMsgCacheTab(gid);
        if (cache != null) {
            String data = cache.getData();
            if (data != null && data.length() > 0) {
                try {
                    Gson json = new Gson();
                    ret = json.fromJson(data, LiveData.class);
                } catch (Exception ex) {
                    BdLog.e(TAG, "getLiveMsg", "errmsg:" + ex.getMessage());
                    error(-13);
                }
            }
        }
        return ret;
    }

    /**
     * Type 1 holds MyGrouplistPage as JSON, written by either insertMyGroups overload; null means
     * no cache, empty text or a parse failure.
     */
    public MyGrouplistPage getMyGroupList(Long account) {
        MyGrouplistPage ret = null;
        String data = getCache(1, account);
        if(data != null && data.length()>0) {
            try {
                Gson json = new Gson();
                ret = json.fromJson(data, MyGrouplistPage.class);
            } catch (Exception ex) {
                BdLog.e(TAG, "getCache", "errmsg:" + ex.getMessage());
                error(-13);
            }
        }
        return ret;
    }

    /**
     * Type 0 holds GrouplistPage JSON written by insertLocalGroups.
     */
    public GrouplistPage getLocalGroupList(Long account) {
        GrouplistPage ret = null;
        String data = getCache(0, account);
        if(data != null && data.length()>0) {
            try {
                Gson json = new Gson();
                ret = json.fromJson(data, GrouplistPage.class);
            } catch (Exception ex) {
                BdLog.e(TAG, "getCache", "errmsg:" + ex.getMessage());
                error(-13);
            }
        }
        return ret;
    }

    /**
     * Upserts the row for type and account: an existing row gets the new data and a fresh
     * timestamp, otherwise a new row is inserted. Returns true only when the insert or update ran
     * without throwing.
     */
    private boolean insertCache(int type, Long account, String data) {
        DaoMaster master = SQLiteMaster.getDaoMaster();
        if(master == null) {
            error(-10);
        }
        else {
            try {
                if (this.mSession == null) {
                    this.mSession = master.newSession();
                }
                CacheTabDao cacheTabDao = this.mSession.getCacheTabDao();

                // If this lookup fails it returns null after reporting -17, so the code then takes
                // the insert path.
                CacheTab cache = getCacheTab(type, account);//判断是否已存在
                if (cache == null) {
                    cache = new CacheTab(null, null, (short) type, account, data, new Date().getTime(), null, null, null);//构造
                    cacheTabDao.insert(cache);
                } else {
                    cache.setData(data);
                    cache.setDate(new Date().getTime());
                    cacheTabDao.update(cache);
                }
                return true;
            }
            catch(Exception ex) {
                BdLog.e(TAG, "insertCache", "errmsg:" + ex.getMessage());
                error(-17);
            }
        }
        return false;
    }

    /**
     * Same upsert as insertCache but keyed by group id under type 6, with the account left null;
     * the data text is stored exactly as given.
     */
    public boolean insertLiveMsgCache(String gid, String data) {
        DaoMaster master = SQLiteMaster.getDaoMaster();
        if(master == null) {
            error(-10);
        }
        else {
            try {
                if (this.mSession == null) {
                    this.mSession = master.newSession();
                }
                CacheTabDao cacheTabDao = this.mSession.getCacheTabDao();

                CacheTab cache = getLiveMsgCacheTab(gid);//判断是否已存在
                if (cache == null) {
                    cache = new CacheTab(null, gid, (short) 6, null, data, new Date().getTime(), null, null, null);//构造
                    cacheTabDao.insert(cache);
                } else {
                    cache.setData(data);
                    cache.setDate(new Date().getTime());
                    cacheTabDao.update(cache);
                }
                return true;
            }
            catch(Exception ex) {
                BdLog.e(TAG, "insertCache", "errmsg:" + ex.getMessage());
                error(-17);
            }
        }
        return false;
    }

    /**
     * Serializes the page and stores it as type 1; Gson turns a null page into the text null,
     * which reads back as a null page.
     */
    public boolean insertMyGroups(Long account, MyGrouplistPage data) {
        try {
            Gson json = new Gson();
            String cachedata = json.toJson(data);//构造data
            return insertCache(1, account, cachedata);
        } catch (Exception ex) {
            BdLog.e(TAG, "insertMyGroups", "errmsg:" + ex.getMessage());
            error(-13);
        }
        return false;
    }

    /**
     * Stores already serialized text under type 1 without checking it; text that is not valid
     * MyGrouplistPage JSON makes later reads fail with code -13.
     */
    public boolean insertMyGroups(Long account, String data) {
        try{
            return insertCache(1, account, data);
        } catch (Exception ex) {
            BdLog.e(TAG, "insertMyGroups", "errmsg:" + ex.getMessage());
            error(-13);
        }
        return false;
    }

    /**
     * Serializes the page as type 0, the row read back by getLocalGroupList.
     */
    public boolean insertLocalGroups(Long account, GrouplistPage data) {
        try {
            Gson json = new Gson();
            String cachedata = json.toJson(data);//构造data
            return insertCache(0, account, cachedata);
        } catch (Exception ex) {
            BdLog.e(TAG, "insertLocalGroups", "errmsg:" + ex.getMessage());
            error(-13);
        }
        return false;
    }

    /**
     * Type 8 stores the gids text as given and getDelGids returns it unchanged, except that empty
     * text reads back as null.
     */
    public boolean saveDelGids(Long account, String gids) {
        return insertCache(8, account, gids);
    }

    public String getDelGids(Long account) {
        return getCache(8, account);
    }

    /**
     * Type 3 holds the current forum text for the account, read back unchanged by getCurrentForum.
     */
    public boolean saveCurrentForum(Long account, String data) {
        return insertCache(3, account, data);
    }

    public String getCurrentForum(Long account) {
        return getCache(3, account);
    }

    /**
     * A null page writes nothing and returns false, so it cannot clear an existing history;
     * deleteSearchHistory does that.
     */
    public boolean saveSearchHistory(Long account, SearchPage data) {
        if(data != null) {
            Gson json = new Gson();
            String cachedata = json.toJson(data);//构造
            return insertCache(2, account, cachedata);
        }
        return false;
    }

    /**
     * The sidebar is stored once for all users, as type 7 under account 0.
     */
    public SidebarPage getSidebarData() {
        SidebarPage ret = null;
        String data = getCache(7, 0l);
        if(data != null && data.length()>0) {
            try {
                Gson json = new Gson();
                ret = json.fromJson(data, SidebarPage.class);
            } catch (Exception ex) {
                BdLog.e(TAG, "getSidebarData", "errmsg:" + ex.getMessage());
                error(-13);
            }
        }
        return ret;
    }

    /**
     * Writes the shared type 7 row under account 0; null data is ignored and returns false.
     */
    public boolean saveSidebarData(SidebarPage data) {
        if(data != null) {
            Gson json = new Gson();
            String cachedata = json.toJson(data);//构造
            return insertCache(7, 0l, cachedata);
        }
        return false;
    }

    /**
     * Deletes the type 2 row for the account and returns true even when no row existed. An
     * exception is only logged, with no error code, and gives false.
     */
    public boolean deleteSearchHistory(Long account) {
        DaoMaster master = SQLiteMaster.getDaoMaster();
        if(master == null) {
            error(-10);
        }
        else {
            try {
                if (this.mSession == null) {
                    this.mSession = master.newSession();
                }
                CacheTab cache = getCacheTab(2, account);//判断是否已存在
                CacheTabDao cacheTabDao = this.mSession.getCacheTabDao();
                if (cache != null) {
                    cacheTabDao.delete(cache);
                }
                return true;
            } catch (Exception exception) {
                BdLog.e(TAG, "deleteSearchHistoryCache", "error = " + exception.getMessage());
            }
        }
        return false;
    }

    /**
     * Removes the group's type 6 row, with the same true-when-absent result and log-only failure
     * as deleteSearchHistory.
     */
    public boolean deleteLiveMsg(String gid) {
        DaoMaster master = SQLiteMaster.getDaoMaster();
        if(master == null) {
            error(-10);
        }
        else {
            try {
                if (this.mSession == null) {
                    this.mSession = master.newSession();
                }
                CacheTab cache = getLiveMsgCacheTab(gid);//判断是否已存在
                CacheTabDao cacheTabDao = this.mSession.getCacheTabDao();
                if (cache != null) {
                    cacheTabDao.delete(cache);
                }
                return true;
            } catch (Exception exception) {
                BdLog.e(TAG, "deleteLiveMsg", "error = " + exception.getMessage());
            }
        }
        return false;
    }

    /**
     * Parses the type 2 JSON written by saveSearchHistory back into SearchPage.
     */
    public SearchPage getSearchHistory(Long account) {
        SearchPage ret = null;
        String data = getCache(2, account);
        if(data != null && data.length()>0) {
            try {
                Gson json = new Gson();
                ret = json.fromJson(data, SearchPage.class);
            } catch (Exception ex) {
                BdLog.e(TAG, "getSearchHistory", "errmsg:" + ex.getMessage());
                error(-13);
            }
        }
        return ret;
    }

    /**
     * Joins entries with commas into one type 4 row, so ["a", "b"] is stored as a,b. A null or
     * empty list writes nothing and returns false, and an entry that itself contains a comma comes
     * back as two entries.
     */
    public boolean saveEnterForumHistroy(Long account,
                                         List<String> enterForumHistroyList) {
        if (null != enterForumHistroyList
                && enterForumHistroyList.size() != 0) {
            StringBuffer splitedHistroy = new StringBuffer();
            for (int i = 0; i < enterForumHistroyList.size(); i++) {
                if (i > 0) {
                    splitedHistroy.append(",");
                }
                splitedHistroy.append(enterForumHistroyList.get(i));
            }
            return insertCache(
                    4, account,
                    splitedHistroy.toString());
        }
        return false;
    }

    /**
     * Splits the stored text on commas; String.split drops trailing empty strings, so a,b, gives
     * two entries. Returns null when nothing is stored.
     */
    public String[] getEnterForumHistroy(Long account) {
        String data = getCache(4, account);
        if(data != null && data.length()>0)
            return data.split(",");
        return null;
    }

    /**
     * Stores the page as type 5 under the page's own account id, so readIsJoinGroupInfo must be
     * given that same id; failures are printed rather than passed to error.
     */
    public boolean saveIsJoinGroupInfo(JoinGroupPage page) {
        try {
            if (null != page) {
                Gson json = new Gson();
                String strJoinGroupPage =  json.toJson(page);
                return insertCache(
                        5, page.getAccount_id(),
                        strJoinGroupPage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null both for missing text and for Gson failures, which are only printed.
     */
    public JoinGroupPage readIsJoinGroupInfo(Long account) {
        String data = getCache(5, account);
        if(null != data && !data.equals("")){
            try {
                JoinGroupPage page = null;
                Gson json = new Gson();
                page = json.fromJson(data, JoinGroupPage.class);
                return page;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
