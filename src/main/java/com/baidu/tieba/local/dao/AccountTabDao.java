/*
 * Maps AccountTab objects to the ACCOUNT_TAB SQLite table for the greenDAO runtime. Column order
 * is fixed in places that must agree: Properties ordinals 0 to 7, the CREATE TABLE column list,
 * the 1-based bind indexes and the 0-based cursor offsets. bindValues turns an entity into
 * statement parameters, the readEntity pair turns a cursor row back into one, and
 * updateKeyAfterInsert feeds the SQLite row id back into the entity.
 */
package com.baidu.tieba.local.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table ACCOUNT_TAB.
 */
public class AccountTabDao extends AbstractDao<AccountTab, Long> {

    public static final String TABLENAME = "ACCOUNT_TAB";

    /**
     * Properties of entity AccountTab.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, primary-key flag and column
         * name; only Id is the key, mapped to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property Bduss = new Property(3, String.class, "bduss", false, "BDUSS");
        public final static Property Isactive = new Property(4, Integer.class, "isactive", false, "ISACTIVE");
        public final static Property Portrait = new Property(5, String.class, "portrait", false, "PORTRAIT");
        public final static Property Time = new Property(6, Long.class, "time", false, "TIME");
        public final static Property Json = new Property(7, String.class, "json", false, "JSON");
    };

    public AccountTabDao(DaoConfig config) {
        super(config);
    }

    public AccountTabDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so running it on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so an insert with no id
        // gets one assigned.
        db.execSQL("CREATE TABLE " + constraint + "'ACCOUNT_TAB' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ACCOUNT' TEXT ," + // 1: account
                "'PASSWORD' TEXT ," + // 2: password
                "'BDUSS' TEXT ," + // 3: bduss
                "'ISACTIVE' INTEGER ," + // 4: isactive
                "'PORTRAIT' TEXT ," + // 5: portrait
                "'TIME' INTEGER ," + // 6: time
                "'JSON' TEXT);"); // 7: json
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ACCOUNT_TAB'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AccountTab entity) {
        // Clears earlier bindings because the statement is reused; any null field below then stays
        // unbound, which SQLite treats as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are one more than the Property ordinal; e.g. account, at ordinal 1,
            // binds at 2.
            stmt.bindLong(1, id);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }

        String bduss = entity.getBduss();
        if (bduss != null) {
            stmt.bindString(4, bduss);
        }

        Integer isactive = entity.getIsactive();
        if (isactive != null) {
            // The Integer is widened to long for binding, and readEntity reads it back with
            // getInt.
            stmt.bindLong(5, isactive);
        }

        String portrait = entity.getPortrait();
        if (portrait != null) {
            stmt.bindString(6, portrait);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(7, time);
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(8, json);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so they can follow other
        // columns; the key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public AccountTab readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull first, so SQL NULL becomes a Java null rather than
        // 0.
        AccountTab entity = new AccountTab( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // password
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bduss
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // isactive
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // portrait
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // time
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // json
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AccountTab entity, int offset) {
        // Refills an existing entity in place, with the same order and null handling as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBduss(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsactive(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setPortrait(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setJson(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AccountTab entity, long rowId) {
        // Stores SQLite's assigned row id in the entity, so later updates and deletes find the
        // same row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(AccountTab entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True marks rows of this entity as updatable, not only insertable and deletable.
        return true;
    }

}
