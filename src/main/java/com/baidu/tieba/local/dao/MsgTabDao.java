/*
 * Maps MsgTab objects to MSG_TAB, keyed by the Long MID column. bindValues copies each non-null
 * field into a statement, readKey and readEntity rebuild entities from cursor rows, and
 * updateKeyAfterInsert copies the row id back into mid. All of them share one column order, the
 * one in the DDL and the Properties ordinals, with bind indexes one higher. Since MID is INTEGER
 * PRIMARY KEY, a caller-set mid becomes the row id itself.
 */
package com.baidu.tieba.local.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MSG_TAB.
 */
public class MsgTabDao extends AbstractDao<MsgTab, Long> {

    /**
     * Equal to the table name in the DDL strings.
     */
    public static final String TABLENAME = "MSG_TAB";

    /**
     * Properties of entity MsgTab.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Mid is the only primary-key property; Gid and Uid are ordinary columns usable in
         * QueryBuilder conditions.
         */
        public final static Property Mid = new Property(0, Long.class, "mid", true, "MID");
        public final static Property Gid = new Property(1, Long.class, "gid", false, "GID");
        public final static Property Uid = new Property(2, Long.class, "uid", false, "UID");
        public final static Property Time = new Property(3, Long.class, "time", false, "TIME");
        public final static Property Type = new Property(4, Short.class, "type", false, "TYPE");
        /**
         * Integer fields are bound with bindLong and read back with getInt.
         */
        public final static Property Count = new Property(5, Integer.class, "count", false, "COUNT");
        public final static Property Count_local = new Property(6, Integer.class, "count_local", false, "COUNT_LOCAL");
        public final static Property Ext1 = new Property(7, Long.class, "ext1", false, "EXT1");
        public final static Property Json = new Property(8, String.class, "json", false, "JSON");
    };

    public MsgTabDao(DaoConfig config) {
        super(config);
    }

    public MsgTabDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists chooses between a no-op and an error when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only MID is constrained; this DDL puts no index on GID, so filtering by group scans the
        // table.
        db.execSQL("CREATE TABLE " + constraint + "'MSG_TAB' (" + //
                "'MID' INTEGER PRIMARY KEY ," + // 0: mid
                "'GID' INTEGER ," + // 1: gid
                "'UID' INTEGER ," + // 2: uid
                "'TIME' INTEGER ," + // 3: time
                "'TYPE' INTEGER ," + // 4: type
                "'COUNT' INTEGER ," + // 5: count
                "'COUNT_LOCAL' INTEGER ," + // 6: count_local
                "'EXT1' INTEGER ," + // 7: ext1
                "'JSON' TEXT);"); // 8: json
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MSG_TAB'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MsgTab entity) {
        // Null fields are skipped below, so clearing stops a reused statement from carrying the
        // previous message's values into them.
        stmt.clearBindings();

        Long mid = entity.getMid();
        if (mid != null) {
            // Binding a mid, for example 1001, makes 1001 the row's rowid; leaving it null lets
            // SQLite assign the next one.
            stmt.bindLong(1, mid);
        }

        Long gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(2, gid);
        }

        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(3, uid);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(4, time);
        }

        Short type = entity.getType();
        if (type != null) {
            stmt.bindLong(5, type);
        }

        Integer count = entity.getCount();
        if (count != null) {
            // The Integer is widened to long for binding.
            stmt.bindLong(6, count);
        }

        Integer count_local = entity.getCount_local();
        if (count_local != null) {
            stmt.bindLong(7, count_local);
        }

        Long ext1 = entity.getExt1();
        if (ext1 != null) {
            stmt.bindLong(8, ext1);
        }

        String json = entity.getJson();
        if (json != null) {
            // Parameter 9 is Json's ordinal 8 plus one.
            stmt.bindString(9, json);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset+0; the offset skips any columns that come before this entity in
        // the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public MsgTab readEntity(Cursor cursor, int offset) {
        // Arguments are positional in column order, with getInt for the count columns and getShort
        // for type.
        MsgTab entity = new MsgTab( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // gid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // uid
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // time
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // count
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // count_local
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // ext1
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // json
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MsgTab entity, int offset) {
        // Uses the same mapping into an existing object, with NULL columns becoming null.
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4));
        entity.setCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCount_local(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setExt1(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setJson(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MsgTab entity, long rowId) {
        // rowId equals mid here, because MID aliases the rowid.
        entity.setMid(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(MsgTab entity) {
        if(entity != null) {
            // A null entity yields a null key.
            return entity.getMid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True lets the base class write into the entity, as updateKeyAfterInsert does.
        return true;
    }

}
