/*
 * Maps CacheTab objects to the CACHE_TAB SQLite table for greenDAO's AbstractDao, keyed by the
 * Long id. createTable and dropTable manage the schema. bindValues fills a reused statement from
 * an entity, while readKey and both readEntity methods turn a cursor row back into an entity. One
 * column order ties these together: the Properties ordinals, the DDL, the bind indexes (ordinal
 * plus one) and the cursor offsets must all agree. After an insert, updateKeyAfterInsert stores
 * SQLite's row id in the entity.
 */
package com.baidu.tieba.local.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CACHE_TAB.
 */
public class CacheTabDao extends AbstractDao<CacheTab, Long> {

    /**
     * Must equal the quoted table name used in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "CACHE_TAB";

    /**
     * Properties of entity CacheTab.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal is the column's position after the cursor offset, and its statement
         * parameter is one higher.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Type = new Property(2, Short.class, "type", false, "TYPE");
        public final static Property Account = new Property(3, Long.class, "account", false, "ACCOUNT");
        public final static Property Data = new Property(4, String.class, "data", false, "DATA");
        public final static Property Date = new Property(5, Long.class, "date", false, "DATE");
        public final static Property Ext1 = new Property(6, Long.class, "ext1", false, "EXT1");
        public final static Property Ext2 = new Property(7, Long.class, "ext2", false, "EXT2");
        public final static Property Json = new Property(8, String.class, "json", false, "JSON");
    };

    public CacheTabDao(DaoConfig config) {
        super(config);
    }

    public CacheTabDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With "IF NOT EXISTS " the call does nothing when the table already exists; without it,
        // creating an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY makes id an alias of SQLite's rowid, so an insert with no bound
        // id gets the next row id. KEY has no unique constraint, so several rows may share one
        // key.
        db.execSQL("CREATE TABLE " + constraint + "'CACHE_TAB' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'KEY' TEXT ," + // 1: key
                "'TYPE' INTEGER ," + // 2: type
                "'ACCOUNT' INTEGER ," + // 3: account
                "'DATA' TEXT ," + // 4: data
                "'DATE' INTEGER ," + // 5: date
                "'EXT1' INTEGER ," + // 6: ext1
                "'EXT2' INTEGER ," + // 7: ext2
                "'JSON' TEXT);"); // 8: json
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CACHE_TAB'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CacheTab entity) {
        // Statements are reused between entities, and the null fields below are skipped rather
        // than bound, so clearing first makes each skipped column NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }

        Short type = entity.getType();
        if (type != null) {
            // The Short is widened to long for binding; readEntity narrows it back with getShort.
            stmt.bindLong(3, type);
        }

        Long account = entity.getAccount();
        if (account != null) {
            stmt.bindLong(4, account);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(5, data);
        }

        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(6, date);
        }

        Long ext1 = entity.getExt1();
        if (ext1 != null) {
            stmt.bindLong(7, ext1);
        }

        Long ext2 = entity.getExt2();
        if (ext2 != null) {
            stmt.bindLong(8, ext2);
        }

        String json = entity.getJson();
        if (json != null) {
            // Parameter 9 is Json's ordinal 8 plus one, since statement parameters count from 1.
            stmt.bindString(9, json);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so it sits at offset+0; the offset lets
        // the entity's columns start after other columns of a wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public CacheTab readEntity(Cursor cursor, int offset) {
        // The isNull checks keep SQL NULL as Java null instead of reading it as a number.
        CacheTab entity = new CacheTab( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // account
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // data
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // date
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // ext1
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // ext2
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // json
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CacheTab entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2));
        entity.setAccount(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setData(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDate(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setExt1(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setExt2(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setJson(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CacheTab entity, long rowId) {
        // Because _id is the rowid alias, rowId is the primary key itself. For example, an insert
        // with a null id into an empty table yields rowId 1, which is stored in the entity and
        // returned.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(CacheTab entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returns true, telling the base class the entity object may be modified, which lets it
        // store the new key after insert.
        return true;
    }

}
