/*
 * Maps HeadPhotoTab objects to HEAD_PHOTO_TAB, keyed by a String in the KEY column, with the image
 * held as a BLOB. Unlike the Long-keyed DAOs, SQLite's row id is not the key here, so
 * updateKeyAfterInsert returns the entity's own key and never changes the entity. bindValues,
 * readKey and readEntity use the same column order as Properties, with bind indexes one above
 * ordinals.
 */
package com.baidu.tieba.local.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table HEAD_PHOTO_TAB.
 */
public class HeadPhotoTabDao extends AbstractDao<HeadPhotoTab, String> {

    /**
     * Must equal the table name in the DDL strings.
     */
    public static final String TABLENAME = "HEAD_PHOTO_TAB";

    /**
     * Properties of entity HeadPhotoTab.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set: the String key sits at offset+0 and is the
         * identity used when loading or deleting by key.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Type = new Property(1, Short.class, "type", false, "TYPE");
        /**
         * byte[] maps to the BLOB column.
         */
        public final static Property Image = new Property(2, byte[].class, "image", false, "IMAGE");
        public final static Property Date = new Property(3, Long.class, "date", false, "DATE");
        public final static Property Ext1 = new Property(4, Long.class, "ext1", false, "EXT1");
        public final static Property Ext2 = new Property(5, Long.class, "ext2", false, "EXT2");
        public final static Property Json = new Property(6, String.class, "json", false, "JSON");
    };

    public HeadPhotoTabDao(DaoConfig config) {
        super(config);
    }

    public HeadPhotoTabDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement is a no-op for an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // KEY is TEXT PRIMARY KEY NOT NULL, so it is not a rowid alias. An insert with a null key
        // fails the NOT NULL constraint, and inserting an existing key fails unless
        // insertOrReplace is used.
        db.execSQL("CREATE TABLE " + constraint + "'HEAD_PHOTO_TAB' (" + //
                "'KEY' TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "'TYPE' INTEGER ," + // 1: type
                "'IMAGE' BLOB ," + // 2: image
                "'DATE' INTEGER ," + // 3: date
                "'EXT1' INTEGER ," + // 4: ext1
                "'EXT2' INTEGER ," + // 5: ext2
                "'JSON' TEXT);"); // 6: json
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HEAD_PHOTO_TAB'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HeadPhotoTab entity) {
        // Clearing makes skipped null fields bind as NULL rather than keeping the previous
        // entity's values.
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            // If key is null, parameter 1 stays NULL and the insert fails on the NOT NULL column.
            stmt.bindString(1, key);
        }

        Short type = entity.getType();
        if (type != null) {
            stmt.bindLong(2, type);
        }

        byte[] image = entity.getImage();
        if (image != null) {
            // The image bytes are bound as a BLOB; a null image leaves the column NULL.
            stmt.bindBlob(3, image);
        }

        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(4, date);
        }

        Long ext1 = entity.getExt1();
        if (ext1 != null) {
            stmt.bindLong(5, ext1);
        }

        Long ext2 = entity.getExt2();
        if (ext2 != null) {
            stmt.bindLong(6, ext2);
        }

        String json = entity.getJson();
        if (json != null) {
            // Parameter 7 is Json's ordinal 6 plus one.
            stmt.bindString(7, json);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read as a string from offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public HeadPhotoTab readEntity(Cursor cursor, int offset) {
        // Positional arguments follow column order; getBlob returns the stored bytes for image.
        HeadPhotoTab entity = new HeadPhotoTab( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getBlob(offset + 2), // image
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // date
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // ext1
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // ext2
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // json
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HeadPhotoTab entity, int offset) {
        // Refills an existing object with the same mapping, with NULL columns becoming null.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1));
        entity.setImage(cursor.isNull(offset + 2) ? null : cursor.getBlob(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setExt1(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setExt2(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setJson(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(HeadPhotoTab entity, long rowId) {
        // rowId is ignored: the row id SQLite assigns is separate from the TEXT key, so the key
        // the caller set is returned unchanged.
        return entity.getKey();
    }

    /** @inheritdoc */
    @Override
    public String getKey(HeadPhotoTab entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True lets the base class treat the entity as modifiable, even though no key is written
        // back here.
        return true;
    }

}
