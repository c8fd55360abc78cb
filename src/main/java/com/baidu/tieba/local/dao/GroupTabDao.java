/*
 * Maps GroupTab objects to GROUP_TAB, with the Long gid as primary key. bindValues writes non-null
 * fields to parameters numbered ordinal plus one, readEntity reads them back by offset, and
 * updateKeyAfterInsert stores SQLite's row id in gid. Because GID is declared INTEGER PRIMARY KEY,
 * a gid supplied by the caller becomes the row id itself, and a null gid lets SQLite choose one.
 * Short and Long fields share INTEGER columns; only LAST_TEXT_DRAFT and JSON hold text.
 */
package com.baidu.tieba.local.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table GROUP_TAB.
 */
public class GroupTabDao extends AbstractDao<GroupTab, Long> {

    /**
     * Kept equal to the name in the DDL strings.
     */
    public static final String TABLENAME = "GROUP_TAB";

    /**
     * Properties of entity GroupTab.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is GID rather than _id, so queries by key use Properties.Gid.
         */
        public final static Property Gid = new Property(0, Long.class, "gid", true, "GID");
        public final static Property Account = new Property(1, Long.class, "account", false, "ACCOUNT");
        public final static Property Last_clear_mid = new Property(2, Long.class, "last_clear_mid", false, "LAST_CLEAR_MID");
        /**
         * Declared Short in Java but stored in an INTEGER column.
         */
        public final static Property Last_input_status = new Property(3, Short.class, "last_input_status", false, "LAST_INPUT_STATUS");
        public final static Property Last_text_draft = new Property(4, String.class, "last_text_draft", false, "LAST_TEXT_DRAFT");
        public final static Property New_msg_num = new Property(5, Long.class, "new_msg_num", false, "NEW_MSG_NUM");
        public final static Property Ext1 = new Property(6, Long.class, "ext1", false, "EXT1");
        public final static Property Ext2 = new Property(7, Long.class, "ext2", false, "EXT2");
        public final static Property Json = new Property(8, String.class, "json", false, "JSON");
    };

    public GroupTabDao(DaoConfig config) {
        super(config);
    }

    public GroupTabDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Inserting a gid that already exists violates the primary key; the base class's
        // insertOrReplace replaces that row instead.
        db.execSQL("CREATE TABLE " + constraint + "'GROUP_TAB' (" + //
                "'GID' INTEGER PRIMARY KEY ," + // 0: gid
                "'ACCOUNT' INTEGER ," + // 1: account
                "'LAST_CLEAR_MID' INTEGER ," + // 2: last_clear_mid
                "'LAST_INPUT_STATUS' INTEGER ," + // 3: last_input_status
                "'LAST_TEXT_DRAFT' TEXT ," + // 4: last_text_draft
                "'NEW_MSG_NUM' INTEGER ," + // 5: new_msg_num
                "'EXT1' INTEGER ," + // 6: ext1
                "'EXT2' INTEGER ," + // 7: ext2
                "'JSON' TEXT);"); // 8: json
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GROUP_TAB'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GroupTab entity) {
        // The reset is needed because null fields are skipped below; without it a reused statement
        // keeps values from the previous entity.
        stmt.clearBindings();

        Long gid = entity.getGid();
        if (gid != null) {
            // A caller-set gid is bound as it is; for example, gid 42 stores the row with rowid
            // 42.
            stmt.bindLong(1, gid);
        }

        Long account = entity.getAccount();
        if (account != null) {
            stmt.bindLong(2, account);
        }

        Long last_clear_mid = entity.getLast_clear_mid();
        if (last_clear_mid != null) {
            stmt.bindLong(3, last_clear_mid);
        }

        Short last_input_status = entity.getLast_input_status();
        if (last_input_status != null) {
            // The Short is widened to long for binding and read back with getShort.
            stmt.bindLong(4, last_input_status);
        }

        String last_text_draft = entity.getLast_text_draft();
        if (last_text_draft != null) {
            stmt.bindString(5, last_text_draft);
        }

        Long new_msg_num = entity.getNew_msg_num();
        if (new_msg_num != null) {
            stmt.bindLong(6, new_msg_num);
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
            // Parameter 9 is Json's ordinal 8 plus one.
            stmt.bindString(9, json);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads gid at offset+0, its position among this entity's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GroupTab readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order; if the DDL is reordered, these positions must change
        // with it.
        GroupTab entity = new GroupTab( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // gid
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // last_clear_mid
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3), // last_input_status
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // last_text_draft
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // new_msg_num
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // ext1
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // ext2
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // json
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupTab entity, int offset) {
        // Uses the same mapping as above but fills an existing object, keeping NULL columns as
        // null.
        entity.setGid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLast_clear_mid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setLast_input_status(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3));
        entity.setLast_text_draft(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNew_msg_num(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setExt1(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setExt2(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setJson(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GroupTab entity, long rowId) {
        // Here rowId equals the gid: the caller's gid if one was bound, otherwise the one SQLite
        // assigned.
        entity.setGid(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GroupTab entity) {
        if(entity != null) {
            // A null entity gives a null key.
            return entity.getGid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True lets the base class change the entity after insert.
        return true;
    }

}
