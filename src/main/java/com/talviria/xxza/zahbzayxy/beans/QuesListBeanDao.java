/*
 * Maps QuesListBean objects to rows of the QUES_LIST_BEAN SQLite table for greenDAO: the static
 * methods create or drop the table, the bindValues pair write the nine fields into statement
 * parameters, and readKey and the readEntity pair read them back by column position from a cursor
 * offset. The Properties ordinals, the CREATE TABLE order, the bind indexes and the cursor offsets
 * all share one column order, so a column added or moved must change in all four.
 */
package com.talviria.xxza.zahbzayxy.beans;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class QuesListBeanDao extends AbstractDao<QuesListBean, Long> {

    public static final String TABLENAME = "QUES_LIST_BEAN";

    /**
     * Each property's ordinal matches its cursor offset in readEntity, and the last string is its
     * SQL column name; only MId is the primary key, stored in the _id column.
     */
    public static class Properties {
        public final static Property MId = new Property(0, long.class, "mId", true, "_id");
        public final static Property BiaoJi = new Property(1, int.class, "biaoJi", false, "BIAO_JI");
        public final static Property QuesLibId = new Property(2, int.class, "quesLibId", false, "QUES_LIB_ID");
        public final static Property DiffType = new Property(3, int.class, "diffType", false, "DIFF_TYPE");
        public final static Property Id = new Property(4, int.class, "id", false, "ID");
        public final static Property Parsing = new Property(5, String.class, "parsing", false, "PARSING");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property QuesType = new Property(7, int.class, "quesType", false, "QUES_TYPE");
        public final static Property Opts = new Property(8, String.class, "opts", false, "OPTS");
    }


    public QuesListBeanDao(DaoConfig config) {
        super(config);
    }

    public QuesListBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"QUES_LIST_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: mId
                "\"BIAO_JI\" INTEGER NOT NULL ," + // 1: biaoJi
                "\"QUES_LIB_ID\" INTEGER NOT NULL ," + // 2: quesLibId
                "\"DIFF_TYPE\" INTEGER NOT NULL ," + // 3: diffType
                "\"ID\" INTEGER NOT NULL ," + // 4: id
                "\"PARSING\" TEXT," + // 5: parsing
                "\"CONTENT\" TEXT," + // 6: content
                "\"QUES_TYPE\" INTEGER NOT NULL ," + // 7: quesType
                "\"OPTS\" TEXT);"); // 8: opts
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUES_LIST_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QuesListBean entity) {
        // Statements are reused, so bindings are cleared first; a null String field is then left
        // unbound and stored as SQL NULL instead of the previous entity's value.
        stmt.clearBindings();
        // Parameter indexes are 1-based, so the field with ordinal n binds at n + 1; mId goes to
        // _id at index 1.
        stmt.bindLong(1, entity.getMId());
        stmt.bindLong(2, entity.getBiaoJi());
        stmt.bindLong(3, entity.getQuesLibId());
        stmt.bindLong(4, entity.getDiffType());
        stmt.bindLong(5, entity.getId());

        String parsing = entity.getParsing();
        if (parsing != null) {
            stmt.bindString(6, parsing);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
        stmt.bindLong(8, entity.getQuesType());

        String opts = entity.getOpts();
        if (opts != null) {
            stmt.bindString(9, opts);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QuesListBean entity) {
        // Same bindings as the DatabaseStatement overload above, for the raw Android
        // SQLiteStatement; keep the two in step when a column changes.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getMId());
        stmt.bindLong(2, entity.getBiaoJi());
        stmt.bindLong(3, entity.getQuesLibId());
        stmt.bindLong(4, entity.getDiffType());
        stmt.bindLong(5, entity.getId());

        String parsing = entity.getParsing();
        if (parsing != null) {
            stmt.bindString(6, parsing);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
        stmt.bindLong(8, entity.getQuesType());

        String opts = entity.getOpts();
        if (opts != null) {
            stmt.bindString(9, opts);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 (_id) counted from offset, where this entity's columns start in the
        // cursor.
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public QuesListBean readEntity(Cursor cursor, int offset) {
        // Text columns go through isNull so a NULL cell yields a null field; numeric columns are
        // read directly, which holds because the table declares them NOT NULL. Example: with
        // offset 3, CONTENT is read from cursor column 9.
        QuesListBean entity = new QuesListBean( //
                cursor.getLong(offset + 0), // mId
                cursor.getInt(offset + 1), // biaoJi
                cursor.getInt(offset + 2), // quesLibId
                cursor.getInt(offset + 3), // diffType
                cursor.getInt(offset + 4), // id
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // parsing
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
                cursor.getInt(offset + 7), // quesType
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // opts
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, QuesListBean entity, int offset) {
        // Refills an existing entity in place from the same column positions as the
        // constructor-based readEntity, so both must change together.
        entity.setMId(cursor.getLong(offset + 0));
        entity.setBiaoJi(cursor.getInt(offset + 1));
        entity.setQuesLibId(cursor.getInt(offset + 2));
        entity.setDiffType(cursor.getInt(offset + 3));
        entity.setId(cursor.getInt(offset + 4));
        entity.setParsing(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setQuesType(cursor.getInt(offset + 7));
        entity.setOpts(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(QuesListBean entity, long rowId) {
        // Copies the SQLite row id into mId, so after an insert the entity carries the key that
        // AUTOINCREMENT assigned.
        entity.setMId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(QuesListBean entity) {
        // A null entity has no key; otherwise mId is a primitive long, so a non-null entity never
        // yields a null key.
        if (entity != null) {
            return entity.getMId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QuesListBean entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
