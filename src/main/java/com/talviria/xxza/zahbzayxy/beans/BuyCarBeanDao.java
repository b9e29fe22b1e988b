/*
 * Maps BuyCarBean objects to rows of the BUY_CAR_BEAN SQLite table through greenDAO's AbstractDao,
 * keyed by the long id. createTable and dropTable manage the schema. The bindValues pair writes an
 * entity into a prepared statement, and readKey and both readEntity methods rebuild it from cursor
 * columns. Table column order, Properties ordinals, bind indexes and cursor offsets all follow one
 * order, so they must change together. After an insert, updateKeyAfterInsert puts the new row id
 * back on the entity.
 */
package com.talviria.xxza.zahbzayxy.beans;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class BuyCarBeanDao extends AbstractDao<BuyCarBean, Long> {

    public static final String TABLENAME = "BUY_CAR_BEAN";

    /**
     * Properties of entity BuyCarBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 matches cursor offset+0 and bind index 1; the key column is named _id, not ID.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Tag = new Property(1, int.class, "tag", false, "TAG");
        public final static Property Tag1 = new Property(2, int.class, "tag1", false, "TAG1");
        public final static Property Text1 = new Property(3, String.class, "text1", false, "TEXT1");
        public final static Property Text2 = new Property(4, String.class, "text2", false, "TEXT2");
        public final static Property Quanxuan = new Property(5, boolean.class, "quanxuan", false, "QUANXUAN");
    }


    public BuyCarBeanDao(DaoConfig config) {
        super(config);
    }
    
    public BuyCarBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BUY_CAR_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TAG\" INTEGER NOT NULL ," + // 1: tag
                "\"TAG1\" INTEGER NOT NULL ," + // 2: tag1
                "\"TEXT1\" TEXT," + // 3: text1
                "\"TEXT2\" TEXT," + // 4: text2
                "\"QUANXUAN\" INTEGER NOT NULL );"); // 5: quanxuan
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BUY_CAR_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BuyCarBean entity) {
        // Clearing is needed because a null text1 or text2 is skipped rather than bound, and a
        // skipped slot must be NULL, not a value left from the last entity on this reused
        // statement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getTag());
        stmt.bindLong(3, entity.getTag1());
 
        String text1 = entity.getText1();
        if (text1 != null) {
            stmt.bindString(4, text1);
        }
 
        String text2 = entity.getText2();
        if (text2 != null) {
            stmt.bindString(5, text2);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0; any nonzero value
        // reads back as true.
        stmt.bindLong(6, entity.getQuanxuan() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BuyCarBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getTag());
        stmt.bindLong(3, entity.getTag1());
 
        String text1 = entity.getText1();
        if (text1 != null) {
            stmt.bindString(4, text1);
        }
 
        String text2 = entity.getText2();
        if (text2 != null) {
            stmt.bindString(5, text2);
        }
        stmt.bindLong(6, entity.getQuanxuan() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin in the cursor; with offset 3 the key is
        // column 3 and text1 is column 6.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BuyCarBean readEntity(Cursor cursor, int offset) {
        BuyCarBean entity = new BuyCarBean( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // tag
            cursor.getInt(offset + 2), // tag1
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // text1
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // text2
            cursor.getShort(offset + 5) != 0 // quanxuan
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BuyCarBean entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setTag(cursor.getInt(offset + 1));
        entity.setTag1(cursor.getInt(offset + 2));
        entity.setText1(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setText2(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setQuanxuan(cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BuyCarBean entity, long rowId) {
        // An insert that yields row id 42 sets the entity's id to 42 and returns 42 as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BuyCarBean entity) {
        // A null entity gives a null key; a non-null one always gives its boxed primitive id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BuyCarBean entity) {
        // Every call throws, so this DAO cannot report whether an entity has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
