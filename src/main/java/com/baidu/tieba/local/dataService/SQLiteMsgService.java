/*
 * Stores a group's offline chat messages in the MSG_TAB table through greenDAO and reads them
 * back. Each message is stored twice: as a Gson JSON copy of the whole object and as indexed
 * columns (mid, gid, uid, time, type, counts). Reads deserialize the JSON and then overwrite the
 * count fields from the columns. The DAO-based methods get the DaoMaster from SQLiteMaster and
 * lazily create one DaoSession in mSession, which they share; the count updates skip the session
 * and run raw SQL on the master's database. Failures are logged and reported through the inherited
 * error(), and the methods return false, null or -1 instead of throwing.
 */
package com.baidu.tieba.local.dataService;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.dao.DaoMaster;
import com.baidu.tieba.local.dao.DaoSession;
import com.baidu.tieba.local.dao.MsgTab;
import com.baidu.tieba.local.dao.MsgTabDao;
import com.baidu.tieba.local.data.MsgCacheData;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.data.MsgLocalData;
import com.google.gson.Gson;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库管理，离线消息部分
 *
 */
public class SQLiteMsgService extends BaseService{
	private static final String TAG = SQLiteMsgService.class.getName();
	/**
	 * Created by the first DAO-based call and reused by later ones; cancel() clears its entity
	 * cache but keeps the session itself.
	 */
	private DaoSession mSession = null;

	/**
	 * 数据实体类转换为数据库记录内容
	 *
	 * @param gid 群组ID
	 * @param msg 消息数据
	 * @return MsgTab对象
	 */
	private MsgTab data2record(Long gid,MsgData msg) {

		// Copies the indexed fields into columns, with msg_type stored in ext1. Any exception,
		// such as one from a message without an author, makes this method return null.
		try {
			MsgTab tab = new MsgTab();

			tab.setMid(msg.getId());
			tab.setGid(gid);
			tab.setUid(msg.getAuthor().getId());
			tab.setTime(msg.getTime());
			tab.setType(msg.getType());
			tab.setCount(msg.getCount());
			tab.setExt1(msg.getMsg_type());

			// count_local falls back to 0 when the message has no local data or its count is null,
			// so the column is never left unset.
			if(msg.getLocal_data() != null && msg.getLocal_data().getCount() != null) {
				tab.setCount_local(msg.getLocal_data().getCount());
			} else {
				tab.setCount_local(0);
			}

			// The whole message, including its counts, is serialized. Callers null the cache data
			// first so that it stays out of the JSON.
			Gson gson = new Gson();
			String json = gson.toJson(msg);
			tab.setJson(json);

			return tab;

		} catch (Exception ex) {
			BdLog.e(TAG, "data2record", "errmsg:" + ex.getMessage());
			error(-13);
			return null;
		}
	}

	/**
	 * 数据库记录内容转换为实体类
	 *
	 * @param record MsgTab对象
	 * @return 实体类
	 */
	private MsgData record2data(MsgTab record) {

		// The JSON copy can hold stale counts, because updateCount and updateCountLocal change
		// only the columns. The columns are therefore copied over the deserialized values.
		try {
			String json = record.getJson();
			Gson gson = new Gson();
			MsgData data = gson.fromJson(json, MsgData.class);
			data.setCount(record.getCount());
			data.setMsg_type(record.getExt1());

			// When the JSON carries no local data, a default object is built with rid 0 and status
			// 1, so callers can read getLocal_data() without a null check.
			if (data.getLocal_data() == null) {
				MsgLocalData local_data = new MsgLocalData();
				local_data.setRid((long) 0);
				local_data.setStatus((short) 1);
				local_data.setCount(record.getCount_local());
				data.setLocal_data(local_data);
			} else {
				data.getLocal_data().setCount(record.getCount_local());
			}

			// Cache data is never restored from storage, which matches how the insert methods
			// strip it before serializing.
			data.setCache_data(null);
			return data;

		} catch (Exception ex) {
			BdLog.e(TAG, "record2data", "errmsg:" + ex.getMessage());
			error(-13);
			return null;
		}
	}

	/**
	 * 清除消息数据库会话缓存
	 */
	public void cancel() {

		if (mSession != null)
			mSession.clear();
	}

	/**
	 * SQLite数据插入或，覆盖已存在的
	 *
	 * @param gid 群组ID
	 * @param msg 消息数据
	 * @return 是否成功
	 */
	public boolean insertOrReplace(Long gid,MsgData msg) {

		// Returns false when no master is available, when the conversion fails or when the DAO
		// throws.
		boolean success = false;

		try {
            DaoMaster master = SQLiteMaster.getDaoMaster();

            if (master == null) {
                error(-10);
                return success;
            }

			if (mSession == null) {
				mSession = master.newSession();
			}

			MsgTabDao dao = mSession.getMsgTabDao();

			// The cache data is detached only while the message is serialized, then put back
			// before the null check, so the caller's object ends up unchanged on every path.
			MsgCacheData tmp = msg.getCache_data();

			msg.setCache_data(null);

			MsgTab recode = data2record(gid, msg);
			msg.setCache_data(tmp);

			if(recode == null) {
				BdLog.e(TAG, "insertOrReplace", "data2record fail");
				return success;
			}

			// The primary key is the mid (see deleteByKey and load), so a row with the same mid is
			// overwritten rather than duplicated.
			dao.insertOrReplace(recode);

			success = true;
		} catch (Exception ex) {
			BdLog.e(TAG, "insertOrReplace", "errmsg:" + ex.getMessage());
			error(-17);
		}

		return success;
	}


    /**
     * SQLite数据插入
     *
     * @param gid   群ID
     * @param msg   消息数据
     *
     * @return 是否成功
     */
    public boolean insert(Long gid, MsgData msg) {

        boolean success = false;

        try {
            DaoMaster master = SQLiteMaster.getDaoMaster();

            if (master == null) {
                error(-10);
                return success;
            }

            if (mSession == null) {
                mSession = master.newSession();
            }

            MsgTabDao dao = mSession.getMsgTabDao();


            MsgCacheData tmp = msg.getCache_data();

            msg.setCache_data(null);
            MsgTab recode = data2record(gid, msg);
            msg.setCache_data(tmp);

            if(recode == null) {
                BdLog.e(TAG, "insert", "data2record fail");
                return success;
            }

            // Unlike insertOrReplace, a row whose mid already exists makes the insert throw. The
            // exception is caught and the method returns false.
            long ret = dao.insert(recode);
            BdLog.i("TEST insert ret:" + ret);
            success = true;
        } catch (Exception ex) {
            BdLog.e(TAG, "insert", "errmsg:" + ex.getMessage());
            error(-17);
        }

        return success;
    }


	/**
	 * 修改为消息数量
	 *
	 * @param mid 消息ID
	 * @param count 消息数量
	 * @return 是否成功
	 */
	public boolean updateCount(Long mid, Integer count) {

		boolean success = false;

		try {

			DaoMaster master = SQLiteMaster.getDaoMaster();

			if (master == null) {
				error(-10);
				return success;
			}

			// The raw SQL updates only the COUNT column. The JSON copy keeps its old value, and
			// record2data restores the new one from the column. Entities already cached in
			// mSession are not refreshed.
			SQLiteDatabase sql = master.getDatabase();
			if (sql != null) {
				// A null count throws here and is caught by the generic handler, so the method
				// returns false.
				Long lcount = count.longValue();
				sql.execSQL("update MSG_TAB set COUNT=? where MID=?",
						new Long[] { lcount, mid });
			} else {
				BdLog.e(TAG, "updateCount", "sql = null");
			}

			success = true;

		} catch (SQLException sqlex) {
			BdLog.e(TAG, "updateCount", "SQLException errmsg:"
					+ sqlex.getMessage());
			error(-17);
		} catch (Exception ex) {
			BdLog.e(TAG, "updateCount", "errmsg:" + ex.getMessage());
			error(-17);
		}

		return success;
	}


    /**
     * 修改为消息数量
     *
     * @param mid 消息ID
     * @param count 本地消息数量
     * @return 是否成功
     */
    public boolean updateCountLocal(Long mid, Integer count) {

        boolean success = false;

        try {

            DaoMaster master = SQLiteMaster.getDaoMaster();

            if (master == null) {
                error(-10);
                return success;
            }

            SQLiteDatabase sql = master.getDatabase();
            if (sql != null) {
                // Same approach as updateCount, applied to the COUNT_LOCAL column, which
                // record2data copies into the local data's count.
                Long lcount = count.longValue();
                BdLog.i("update MSG_TAB set COUNT_LOCAL=? where MID=?" + lcount + " " +mid);
                sql.execSQL("update MSG_TAB set COUNT_LOCAL=? where MID=?",
                        new Long[] { lcount, mid });
            } else {
                BdLog.e(TAG, "updateCountLocal", "sql = null");
            }

            success = true;

        } catch (SQLException sqlex) {
            BdLog.e(TAG, "updateCountLocal", "SQLException errmsg:"
                    + sqlex.getMessage());
            error(-17);
        } catch (Exception ex) {
            BdLog.e(TAG, "updateCountLocal", "errmsg:" + ex.getMessage());
            error(-17);
        }

        return success;
    }




	/**
	 * 删除
	 *
	 * @param mid 消息ID
	 * @return 是否成功
	 */
	public boolean deleteByMid(Long mid) {

		boolean success = false;

		try {

            DaoMaster master = SQLiteMaster.getDaoMaster();

            if (master == null) {
                error(-10);
                return success;
            }

            if (mSession == null) {
                mSession = master.newSession();
            }

            MsgTabDao dao = mSession.getMsgTabDao();

			dao.deleteByKey(mid);

			success = true;

		} catch (Exception ex) {
			BdLog.e(TAG, "deleteByMid", "errmsg:" + ex.getMessage());
			error(-17);
		}

		return success;
	}

	/**
	 * 删除
	 *
	 * @param gid 群组ID
	 * @return 是否成功
	 */
	public boolean deleteByGid(Long gid) {

		boolean success = false;

		try {
            DaoMaster master = SQLiteMaster.getDaoMaster();

            if (master == null) {
                error(-10);
                return success;
            }

            if (mSession == null) {
                mSession = master.newSession();
            }

            MsgTabDao dao = mSession.getMsgTabDao();

            // Removes every row of the group with one DELETE statement. Because entities are not
            // detached, any already loaded into mSession stay cached until cancel().
            DeleteQuery<MsgTab> deleteQuery = dao.queryBuilder()
                    .where(MsgTabDao.Properties.Gid.eq(gid)).buildDelete();
            deleteQuery.executeDeleteWithoutDetachingEntities();

			success = true;

		} catch (Exception ex) {
			BdLog.e(TAG, "deleteByGid", "errmsg:" + ex.getMessage());
			error(-17);
		}

		return success;

	}

	/**
	 * 删除所有
	 * @return 是否成功
	 */
	public boolean deleteAll() {

		boolean success = false;

        // This method has no try block, so exceptions from dropping or creating the table reach
        // the caller.
        DaoMaster master = SQLiteMaster.getDaoMaster();

        if (master == null) {
            error(-10);
            return success;
        }

        SQLiteDatabase db = master.getDatabase();

        if (db == null) {
            error(-10);
            return success;
        }

        // Empties the table by dropping and recreating it rather than deleting rows; the true
        // flags make each call tolerate the table's current existence.
        MsgTabDao.dropTable(db, true);
        MsgTabDao.createTable(db, true);

        success = true;

		return success;
	}


	/**
	 * 获取群组消息列表
	 * @param gid				群ID
	 * @param mid				消息ID
	 * @param reqsize			请求条数
	 * @return 群组消息列表
	 */
	public List<MsgData> getMsglist(Long gid,Long mid,int reqsize) {

		// Pages backwards through one group. A null or 0 mid asks for the newest page; any other
		// mid asks for messages strictly older than it. The query takes the reqsize highest mids
		// in descending order, and the loop reverses them to ascending. Example: mids 1..10 in the
		// group, mid 8 and reqsize 3 give 7, 6, 5 from the query and 5, 6, 7 as the result.
		try {
            DaoMaster master = SQLiteMaster.getDaoMaster();

            if (master == null) {
                error(-10);
                return null;
            }

            if (mSession == null) {
                mSession = master.newSession();
            }

            MsgTabDao dao = mSession.getMsgTabDao();

            QueryBuilder<MsgTab> query = dao.queryBuilder();

            if(mid != null && !mid.equals(0L)){
                query.where(MsgTabDao.Properties.Gid.eq(gid),MsgTabDao.Properties.Mid.lt(mid));
            }else{
                query.where(MsgTabDao.Properties.Gid.eq(gid));
            }
            query.limit(reqsize);

            query.orderDesc(MsgTabDao.Properties.Mid);

            List<MsgTab> result = query.list();

            List<MsgData> ret = new ArrayList<MsgData>();
            int size = result.size();
            for (int i = 0; i < size; i++) {

                MsgTab record = result.get(i);
                MsgData data = record2data(record);
                // Records that fail conversion are skipped, so the list can be shorter than
                // reqsize. An empty list means no matching rows; null means a failure.
                if (data != null) {
                    ret.add(0,data);
                } else {
                    BdLog.e(TAG, "getMsglist", "record2data fail json:"
                            + record.getJson());
                }
            }

            return ret;
		} catch (Exception ex) {
			BdLog.e(TAG, "getMsglist", "errmsg:" + ex.getMessage());
			error(-17);
		}

		return null;
	}

	/**
	 * 根据消息ID获取消息
	 * @param mid	消息ID
	 * @return 具体消息内容
	 */
	public MsgData getMsgByMid(Long mid) {
        MsgData data = null;
		try {
            DaoMaster master = SQLiteMaster.getDaoMaster();

            if (master == null) {
                error(-10);
                return data;
            }

            if (mSession == null) {
                mSession = master.newSession();
            }

            MsgTabDao dao = mSession.getMsgTabDao();

            // Looks the row up by primary key. The result stays null when no row matches or its
            // conversion fails.
            MsgTab record = dao.load(mid);

            if(record != null) {
                data = record2data(record);
            }

		} catch (Exception ex) {
			BdLog.e(TAG, "getMsgByRid", "errmsg:" + ex.getMessage());
			error(-17);
		}

		return data;
	}

    /**
     * Returns the highest mid across all groups: 0 for an empty table and -1 when the master is
     * missing or the query throws, so callers can tell an empty table from a failure.
     */
    public long getMaxMid() {
        try {
            DaoMaster master = SQLiteMaster.getDaoMaster();

            if (master == null) {
                error(-10);
                return -1;
            }

            if (mSession == null) {
                mSession = master.newSession();
            }

            MsgTabDao dao = mSession.getMsgTabDao();

            QueryBuilder<MsgTab> query = dao.queryBuilder();

            query.orderDesc(MsgTabDao.Properties.Mid).limit(1);
            List<MsgTab> result = query.list();

            int size = result.size();

            if(size == 0) {
                return 0;
            }

            return result.get(0).getMid().longValue();

        } catch (Exception ex) {
            BdLog.e(TAG, "getMaxMid", "errmsg:" + ex.getMessage());
            error(-17);
            return -1;
        }
    }

    /**
     * Same as getMaxMid but limited to one group: 0 when the group has no rows, -1 on failure.
     */
    public long getGroupMaxMid(Long gid) {
        try {
            DaoMaster master = SQLiteMaster.getDaoMaster();

            if (master == null) {
                error(-10);
                return -1;
            }

            if (mSession == null) {
                mSession = master.newSession();
            }

            MsgTabDao dao = mSession.getMsgTabDao();

            QueryBuilder<MsgTab> query = dao.queryBuilder();

            query.where(MsgTabDao.Properties.Gid.eq(gid));
            query.limit(1);

            query.orderDesc(MsgTabDao.Properties.Mid);

            List<MsgTab> result = query.list();

            int size = result.size();

            if(size == 0) {
                return 0;
            }

            return result.get(0).getMid().longValue();

        } catch (Exception ex) {
            BdLog.e(TAG, "getGroupMaxMid", "errmsg:" + ex.getMessage());
            error(-17);
            return -1;
        }
    }


}
