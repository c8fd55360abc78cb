/*
 * Runs the DAOs against a real SQLite database that is opened fresh for each test. open builds a
 * DaoMaster and one DaoSession over that database; each test gets its DAO from the session, and
 * close shuts the database afterwards. Tests insert rows, query them through QueryBuilder, and
 * update or delete them. Before reloading, they call session.clear() so values come back from the
 * table rather than from entities the session already holds. Some steps run raw SQL on the
 * master's database, which the DAO only sees once the session is cleared.
 */
package com.baidu.tieba.local.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * The DAOs create their tables through DaoMaster and store and query rows the way the SQLite
 * services do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoTest {
	private DaoMaster master;
	private DaoSession session;

	@Before
	public void open() {
		// getWritableDatabase makes the helper create every table through DaoMaster when the
		// database is new.
		SQLiteDatabase db = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "tieba_ram_local", null)
				.getWritableDatabase();
		master = new DaoMaster(db);
		session = master.newSession();
	}

	@After
	public void close() {
		// The helper is not kept, so the database is closed through the master that wraps it.
		master.getDatabase().close();
	}

	/**
	 * mid is the row key used by load and deleteByKey. time is 1000 plus mid, so time order
	 * matches mid order: mid 300 gets time 1300.
	 */
	private MsgTab msg(long mid, long gid) {
		MsgTab tab = new MsgTab();
		tab.setMid(mid);
		tab.setGid(gid);
		tab.setUid(7L);
		tab.setTime(1000L + mid);
		tab.setType((short) 1);
		tab.setCount(0);
		tab.setCount_local(0);
		tab.setExt1(2L);
		tab.setJson("{\"id\":" + mid + "}");
		return tab;
	}

	@Test
	public void msgTab() {
		MsgTabDao dao = session.getMsgTabDao();
		// Five rows in group 1 with mids 100, 200, 300, 400 and 500. The next line adds mid 600 in
		// group 2.
		for (long mid = 100; mid <= 500; mid += 100) {
			dao.insert(msg(mid, 1));
		}
		dao.insert(msg(600, 2));
		// Reusing key 300 replaces that row instead of failing, so the table still holds six rows.
		dao.insertOrReplace(msg(300, 1));

		QueryBuilder<MsgTab> query = dao.queryBuilder();
		// The two conditions are ANDed: group 1 with mid below 400 leaves 100, 200 and 300.
		// Descending order with limit 2 then gives 300 and 200.
		query.where(MsgTabDao.Properties.Gid.eq(1L), MsgTabDao.Properties.Mid.lt(400L));
		query.limit(2);
		query.orderDesc(MsgTabDao.Properties.Mid);
		List<MsgTab> list = query.list();
		assertEquals(2, list.size());
		assertEquals(300, list.get(0).getMid().intValue());
		assertEquals(200, list.get(1).getMid().intValue());

		// Across all groups, the highest mid is 600, the row in group 2.
		List<MsgTab> max = dao.queryBuilder().orderDesc(MsgTabDao.Properties.Mid).limit(1).list();
		assertEquals(600, max.get(0).getMid().intValue());

		// SQLiteMsgService.updateCount / updateCountLocal
		SQLiteDatabase db = master.getDatabase();
		// execSQL bypasses the DAO, so the entity cached for mid 200 still carries count 0 until
		// the session is cleared.
		db.execSQL("update MSG_TAB set COUNT=? where MID=?", new Long[] { 5L, 200L });
		db.execSQL("update MSG_TAB set COUNT_LOCAL=? where MID=?", new Long[] { 3L, 200L });
		// Without this clear, load would hand back the cached entity and the counts checked below
		// would read 0.
		session.clear();
		MsgTab loaded = dao.load(200L);
		assertEquals(Integer.valueOf(5), loaded.getCount());
		assertEquals(Integer.valueOf(3), loaded.getCount_local());
		assertEquals(Long.valueOf(2), loaded.getExt1());
		assertEquals("{\"id\":200}", loaded.getJson());

		dao.deleteByKey(200L);
		assertNull(dao.load(200L));
		// Deletes every group-1 row in one statement and leaves entities already in the session
		// attached. Only mid 600 survives, hence size 1.
		dao.queryBuilder().where(MsgTabDao.Properties.Gid.eq(1L)).buildDelete()
				.executeDeleteWithoutDetachingEntities();
		assertEquals(1, dao.queryBuilder().list().size());

		// Passing true makes the drop skip a missing table and the create skip an existing one;
		// the pair leaves an empty table.
		MsgTabDao.dropTable(db, true);
		MsgTabDao.createTable(db, true);
		assertEquals(0, dao.queryBuilder().count());
	}

	@Test
	public void accountTab() {
		AccountTabDao dao = session.getAccountTabDao();
		AccountTab tab = new AccountTab();
		tab.setAccount("alice");
		tab.setBduss("B1");
		tab.setId(7L);
		tab.setIsactive(1);
		tab.setPassword("pw");
		tab.setPortrait("p7");
		tab.setJson("{\"locate\":1}");
		// Removing key 7 first lets the following insert succeed even if a row with that id
		// already exists.
		dao.deleteByKey(tab.getId());
		tab.setTime(123L);
		dao.insert(tab);

		// clearActiveAccount
		List<AccountTab> list = dao.queryBuilder().where(AccountTabDao.Properties.Isactive.eq(1)).list();
		assertEquals(1, list.size());
		// update writes the changed entity back by its id, so the second query finds no active
		// row.
		list.get(0).setIsactive(0);
		dao.update(list.get(0));
		assertEquals(0, dao.queryBuilder().where(AccountTabDao.Properties.Isactive.eq(1)).list().size());

		// Cleared so the query rebuilds the row from the table and every column is read back from
		// storage.
		session.clear();
		list = dao.queryBuilder().where(AccountTabDao.Properties.Account.eq("alice")).list();
		AccountTab row = list.get(0);
		assertEquals(Long.valueOf(7), row.getId());
		assertEquals("B1", row.getBduss());
		assertEquals("pw", row.getPassword());
		assertEquals("p7", row.getPortrait());
		assertEquals(0L, (long) row.getIsactive());
		assertEquals("{\"locate\":1}", row.getJson());
		dao.delete(row);
		assertEquals(0, dao.queryBuilder().count());
	}

	@Test
	public void cacheTab() {
		CacheTabDao dao = session.getCacheTabDao();
		// A null id makes insert take the database-assigned key and set it on the entity, which
		// the next line checks.
		CacheTab cache = new CacheTab(null, null, (short) 1, 7L, "[1]", 10L, null, null, null);
		dao.insert(cache);
		assertNotNull(cache.getId());
		// A second row with a different type and a key, so the type-1 query below must filter it
		// out.
		dao.insert(new CacheTab(null, "101", (short) 6, null, "live", 11L, null, null, null));

		List<CacheTab> list = dao.queryBuilder()
				.where(CacheTabDao.Properties.Type.eq(1), CacheTabDao.Properties.Account.eq(7L)).list();
		assertEquals(1, list.size());
		list.get(0).setData("[2]");
		list.get(0).setDate(12L);
		dao.update(list.get(0));

		session.clear();
		assertEquals("[2]", dao.load(cache.getId()).getData());
		list = dao.queryBuilder().where(CacheTabDao.Properties.Type.eq(6), CacheTabDao.Properties.Key.eq("101")).list();
		assertEquals("live", list.get(0).getData());
	}

	@Test
	public void headPhotoTab() {
		HeadPhotoTabDao dao = session.getHeadPhotoTabDao();
		// Key "a" is written twice. The third call replaces the first row, leaving two rows: "a"
		// with date 30 and image 3, and "b" with date 10.
		dao.insertOrReplace(new HeadPhotoTab("a", (short) 1, new byte[] { 1 }, 20L, null, null, ""));
		dao.insertOrReplace(new HeadPhotoTab("b", (short) 1, new byte[] { 2 }, 10L, null, null, ""));
		dao.insertOrReplace(new HeadPhotoTab("a", (short) 1, new byte[] { 3 }, 30L, null, null, ""));
		assertEquals(2, (int) dao.queryBuilder().where(HeadPhotoTabDao.Properties.Type.eq(1)).count());

		List<HeadPhotoTab> oldest = dao.queryBuilder().where(HeadPhotoTabDao.Properties.Type.eq(1))
				.orderAsc(HeadPhotoTabDao.Properties.Date).limit(1).list();
		assertEquals("b", oldest.get(0).getKey());
		dao.delete(oldest.get(0));

		session.clear();
		List<HeadPhotoTab> photos = dao.queryBuilder().where(HeadPhotoTabDao.Properties.Key.eq("a"),
				HeadPhotoTabDao.Properties.Type.eq(1)).list();
		assertEquals(1, photos.size());
		assertEquals(3, photos.get(0).getImage()[0]);
	}

	@Test
	public void groupTab() {
		GroupTabDao dao = session.getGroupTabDao();
		// Both calls use key 101, so the second row (clear mid 60, input status 0) replaces the
		// first.
		dao.insertOrReplace(new GroupTab(101L, 7L, 50L, (short) 1, "draft", 2L, null, null, null));
		dao.insertOrReplace(new GroupTab(101L, 7L, 60L, (short) 0, "", 0L, null, null, null));
		session.clear();
		List<GroupTab> list = dao.queryBuilder().limit(100).list();
		assertEquals(1, list.size());
		assertEquals(Long.valueOf(60), list.get(0).getLast_clear_mid());
		assertEquals(Short.valueOf((short) 0), list.get(0).getLast_input_status());

		SQLiteDatabase db = master.getDatabase();
		// Same drop-and-create pair as for the message table, leaving no groups.
		GroupTabDao.dropTable(db, true);
		GroupTabDao.createTable(db, true);
		assertEquals(0, dao.queryBuilder().count());
	}

	@Test
	public void chunkTab() {
		ChunkTabDao dao = session.getChunkTabDao();
		// Every field after the generated id is stored as a string, including the numeric-looking
		// ones.
		ChunkTab chunk = new ChunkTab(null, "7", "res1", "30720", "2", "99");
		dao.insert(chunk);
		session.clear();
		ChunkTab row = dao.load(chunk.getId());
		assertEquals("res1", row.getResid());
		assertEquals("2", row.getChunkno());
	}
}
