/*
 * Builds one set of the six table DAOs for a single unit of work. It takes the shared DaoConfig
 * map produced by DaoMaster, clones each entry and gives the copy an identity scope of the
 * requested type. The DAOs are then constructed from these configs, and each is registered under
 * its entity class so generic AbstractDaoSession operations find the right DAO. The getters hand
 * out these same instances for the session's lifetime. clear() empties the six entity caches
 * without touching rows in the database.
 */
package com.baidu.tieba.local.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session configs; each holds the identity scope that its DAO caches loaded entities in.
     */
    private final DaoConfig cacheTabDaoConfig;
    private final DaoConfig msgTabDaoConfig;
    private final DaoConfig headPhotoTabDaoConfig;
    private final DaoConfig chunkTabDaoConfig;
    private final DaoConfig accountTabDaoConfig;
    private final DaoConfig groupTabDaoConfig;

    private final CacheTabDao cacheTabDao;
    private final MsgTabDao msgTabDao;
    private final HeadPhotoTabDao headPhotoTabDao;
    private final ChunkTabDao chunkTabDao;
    private final AccountTabDao accountTabDao;
    private final GroupTabDao groupTabDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // initIdentityScope acts on the clone, not on the map entry itself, so the entry stays
        // untouched for other sessions created from the same master. A class missing from the map
        // makes get return null and the clone call throw.
        cacheTabDaoConfig = daoConfigMap.get(CacheTabDao.class).clone();
        cacheTabDaoConfig.initIdentityScope(type);

        msgTabDaoConfig = daoConfigMap.get(MsgTabDao.class).clone();
        msgTabDaoConfig.initIdentityScope(type);

        headPhotoTabDaoConfig = daoConfigMap.get(HeadPhotoTabDao.class).clone();
        headPhotoTabDaoConfig.initIdentityScope(type);

        chunkTabDaoConfig = daoConfigMap.get(ChunkTabDao.class).clone();
        chunkTabDaoConfig.initIdentityScope(type);

        accountTabDaoConfig = daoConfigMap.get(AccountTabDao.class).clone();
        accountTabDaoConfig.initIdentityScope(type);

        groupTabDaoConfig = daoConfigMap.get(GroupTabDao.class).clone();
        groupTabDaoConfig.initIdentityScope(type);

        // Built only after every config has its identity scope, since each DAO is constructed from
        // its config.
        cacheTabDao = new CacheTabDao(cacheTabDaoConfig, this);
        msgTabDao = new MsgTabDao(msgTabDaoConfig, this);
        headPhotoTabDao = new HeadPhotoTabDao(headPhotoTabDaoConfig, this);
        chunkTabDao = new ChunkTabDao(chunkTabDaoConfig, this);
        accountTabDao = new AccountTabDao(accountTabDaoConfig, this);
        groupTabDao = new GroupTabDao(groupTabDaoConfig, this);

        // Maps each entity class to its DAO, so a generic call such as insert(entity) on the
        // session is routed by the entity's runtime class.
        registerDao(CacheTab.class, cacheTabDao);
        registerDao(MsgTab.class, msgTabDao);
        registerDao(HeadPhotoTab.class, headPhotoTabDao);
        registerDao(ChunkTab.class, chunkTabDao);
        registerDao(AccountTab.class, accountTabDao);
        registerDao(GroupTab.class, groupTabDao);
    }
    
    /**
     * Clears the cached entities only. Later loads read fresh rows from the database, and objects
     * already handed out are no longer the shared instances.
     */
    public void clear() {
        cacheTabDaoConfig.getIdentityScope().clear();
        msgTabDaoConfig.getIdentityScope().clear();
        headPhotoTabDaoConfig.getIdentityScope().clear();
        chunkTabDaoConfig.getIdentityScope().clear();
        accountTabDaoConfig.getIdentityScope().clear();
        groupTabDaoConfig.getIdentityScope().clear();
    }

    public CacheTabDao getCacheTabDao() {
        return cacheTabDao;
    }

    public MsgTabDao getMsgTabDao() {
        return msgTabDao;
    }

    public HeadPhotoTabDao getHeadPhotoTabDao() {
        return headPhotoTabDao;
    }

    public ChunkTabDao getChunkTabDao() {
        return chunkTabDao;
    }

    public AccountTabDao getAccountTabDao() {
        return accountTabDao;
    }

    public GroupTabDao getGroupTabDao() {
        return groupTabDao;
    }

}
