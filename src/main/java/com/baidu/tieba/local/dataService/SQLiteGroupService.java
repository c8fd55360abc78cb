/*
 * Reads and writes GroupTab rows through greenDAO, using the shared DaoMaster from SQLiteMaster
 * and one lazily opened DaoSession per instance. Reads and upserts go through the session's DAO,
 * while deleteAll works on the raw database by dropping and recreating the table. A missing master
 * is reported with code -10 and query failures with -17.
 */
package com.baidu.tieba.local.dataService;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.dao.DaoMaster;
import com.baidu.tieba.local.dao.DaoSession;
import com.baidu.tieba.local.dao.GroupTab;
import com.baidu.tieba.local.dao.GroupTabDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class SQLiteGroupService extends BaseService{
    private final static String TAG = SQLiteGroupService.class.getName();

    private DaoSession mSession = null;

    public SQLiteGroupService() {
    }

    /**
     * Returns at most 500 rows, an empty list if the query yields null, and null when the master
     * is missing or the query throws.
     */
    public List<GroupTab> getAll() {
        try{
            DaoMaster master  = SQLiteMaster.getDaoMaster();
            if (master == null) {
                error(-10);
            } else {
                if (this.mSession == null) {
                    this.mSession = master.newSession();
                }
                GroupTabDao GroupTabDao = this.mSession.getGroupTabDao();
                QueryBuilder<GroupTab> query = GroupTabDao.queryBuilder();
                query.limit(500);
                List<GroupTab> lstGroupTabs = query.list();

                if(lstGroupTabs == null)
                    return new ArrayList<GroupTab>();
                return lstGroupTabs;
            }
        }
        catch(Exception ex)
        {
            BdLog.e(TAG, "getMsglist", "errmsg:"+ex.getMessage());
            error(-17);
        }
        return null;
    }

    // 插入或替换
    public boolean insertOrReplace(GroupTab newtab){
        // Writes newtab through the DAO, replacing a conflicting row; a null newtab throws at
        // toString inside the try, so the call reports -17 and returns false.
        try{
            BdLog.i(TAG, "insertOrReplace", "input:"+newtab.toString());
            DaoMaster master = SQLiteMaster.getDaoMaster();
            if (master == null) {
                error(-10);
            } else {
                if (this.mSession == null) {
                    this.mSession = master.newSession();
                }
                GroupTabDao GroupTabDao = this.mSession.getGroupTabDao();
                long count = GroupTabDao.insertOrReplace(newtab);

                BdLog.i(TAG, "insertOrReplace", "ret:"+count);
                return true;

            }
        }
        catch(Exception ex)
        {
            BdLog.e(TAG, "getMsglist", "errmsg:"+ex.getMessage());
            error(-17);
        }
        return false;
    }

    public boolean deleteAll(){
        DaoMaster master  = SQLiteMaster.getDaoMaster();
        if (master == null) {
            error(-10);
        } else {
            SQLiteDatabase db = master.getDatabase();
            if (db == null) {
                error(-10);
            } else {
                // Empties the table by dropping and recreating it on the raw database; exceptions
                // here are not caught, and entities cached in any session are left as they were.
                GroupTabDao.dropTable(db, true);
                GroupTabDao.createTable(db, true);
                return true;
            }
        }
        return false;
    }
}
