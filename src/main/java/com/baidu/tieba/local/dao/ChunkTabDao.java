/*
 * Maps ChunkTab objects to CHUNK_TAB, keyed by a Long _id that SQLite assigns when none is bound.
 * Apart from the key, every column is TEXT and every field a String, so values are stored and
 * compared as text. Statement binding, cursor reading and the Properties ordinals all follow the
 * DDL column order, with bind indexes one above ordinals.
 */
package com.baidu.tieba.local.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CHUNK_TAB.
 */
public class ChunkTabDao extends AbstractDao<ChunkTab, Long> {

    /**
     * Must match the table name in the DDL strings.
     */
    public static final String TABLENAME = "CHUNK_TAB";

    /**
     * Properties of entity ChunkTab.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is flagged as primary key; its ordinal 0 is why readKey reads offset+0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property Resid = new Property(2, String.class, "resid", false, "RESID");
        /**
         * Tlength, Chunkno and Time are TEXT, so ordering or comparing by them is lexicographic:
         * "10" sorts before "9".
         */
        public final static Property Tlength = new Property(3, String.class, "tlength", false, "TLENGTH");
        public final static Property Chunkno = new Property(4, String.class, "chunkno", false, "CHUNKNO");
        public final static Property Time = new Property(5, String.class, "time", false, "TIME");
    };

    public ChunkTabDao(DaoConfig config) {
        super(config);
    }

    public ChunkTabDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // "IF NOT EXISTS " makes repeated creation a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY aliases the rowid, so a null id on insert is given the next row
        // id.
        db.execSQL("CREATE TABLE " + constraint + "'CHUNK_TAB' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ACCOUNT' TEXT ," + // 1: account
                "'RESID' TEXT ," + // 2: resid
                "'TLENGTH' TEXT ," + // 3: tlength
                "'CHUNKNO' TEXT ," + // 4: chunkno
                "'TIME' TEXT);"); // 5: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHUNK_TAB'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChunkTab entity) {
        // Clearing is needed because null fields below are skipped, and a reused statement would
        // otherwise keep the prior entity's value in that slot.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }

        String resid = entity.getResid();
        if (resid != null) {
            stmt.bindString(3, resid);
        }

        String tlength = entity.getTlength();
        if (tlength != null) {
            stmt.bindString(4, tlength);
        }

        String chunkno = entity.getChunkno();
        if (chunkno != null) {
            stmt.bindString(5, chunkno);
        }

        String time = entity.getTime();
        if (time != null) {
            // Parameter 6 is Time's ordinal 5 plus one.
            stmt.bindString(6, time);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets these columns follow others in a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ChunkTab readEntity(Cursor cursor, int offset) {
        // Constructor arguments are positional and follow column order; a NULL column becomes null
        // rather than a default value.
        ChunkTab entity = new ChunkTab( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // resid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tlength
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // chunkno
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // time
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChunkTab entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setResid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTlength(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setChunkno(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ChunkTab entity, long rowId) {
        // rowId is the new _id, written into the entity so later updates and deletes by key find
        // the row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ChunkTab entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True lets the base class modify the entity, for example to store the key after insert.
        return true;
    }

}
