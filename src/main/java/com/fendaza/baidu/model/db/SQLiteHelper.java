/*
 * Builds the CREATE, DROP and DELETE statements for the three tables from DBContract names and
 * hands them to the SQLiteOpenHelper lifecycle. The first open of a missing file runs onCreate.
 * Opening a file with any other stored version runs onUpgrade or onDowngrade; both drop every
 * table and recreate it, which discards all stored rows.
 */
package com.fendaza.baidu.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the schema of fendaza.db. onCreate runs only when the file is new, so any column change
 * needs a higher version passed to super.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    //region 公用常量
    private final String CREATE_TABLE = "CREATE TABLE ";
    /**
     * Each type and constraint fragment starts with a space, so appending it straight after a
     * column name yields valid SQL. For example, msg_id + INTEGER_TYPE + PRIMARY_KEY + NOT_NULL
     * gives msg_id INTEGER PRIMARY KEY NOT NULL.
     */
    private final String TEXT_TYPE = " TEXT";
    private final String INTEGER_TYPE = " INTEGER";
    private final String NOT_NULL = " NOT NULL";
    private final String PRIMARY_KEY = " PRIMARY KEY";
    private final String COMMA_SEP = ",";
    private final String LEFT_PARENTHESIS = " (";
    private final String RIGHT_PARENTHESIS = " )";
    //endregion

    //region 创建SQL
    private final String SQL_CREATE_MESSAGE_ENTITY = CREATE_TABLE +
            DBContract.MessageEntity.TABLE_NAME + LEFT_PARENTHESIS +
            DBContract.MessageEntity.COLUMN_NAME_MSG_ID + INTEGER_TYPE + PRIMARY_KEY + NOT_NULL + COMMA_SEP +
            DBContract.MessageEntity.COLUMN_NAME_MSG_TYPE + INTEGER_TYPE + NOT_NULL + COMMA_SEP +
            DBContract.MessageEntity.COLUMN_NAME_MSG_DATE + INTEGER_TYPE + NOT_NULL + COMMA_SEP +
            DBContract.MessageEntity.COLUMN_NAME_MSG_TITLE + TEXT_TYPE + COMMA_SEP +
            DBContract.MessageEntity.COLUMN_NAME_MSG_CONTENT + TEXT_TYPE + COMMA_SEP +
            DBContract.MessageEntity.COLUMN_NAME_MSG_URL + TEXT_TYPE + COMMA_SEP +
            DBContract.MessageEntity.COLUMN_NAME_USER_ID + INTEGER_TYPE + NOT_NULL + COMMA_SEP +
            DBContract.MessageEntity.COLUMN_NAME_SEND_USER_ID + INTEGER_TYPE + COMMA_SEP +
            DBContract.MessageEntity.COLUMN_NAME_HEADER_URL + TEXT_TYPE +
            RIGHT_PARENTHESIS;

    private final String SQL_CREATE_EMOTION_ENTITY = CREATE_TABLE +
            DBContract.EmotionEntity.TABLE_NAME + LEFT_PARENTHESIS +
            DBContract.EmotionEntity.COLUMN_NAME_ID + INTEGER_TYPE + PRIMARY_KEY + NOT_NULL + COMMA_SEP +
            DBContract.EmotionEntity.COLUMN_NAME_COVER_FNAME + TEXT_TYPE + COMMA_SEP +
            DBContract.EmotionEntity.COLUMN_NAME_FNAME + TEXT_TYPE + NOT_NULL + COMMA_SEP +
            DBContract.EmotionEntity.COLUMN_NAME_WIDTH + INTEGER_TYPE + COMMA_SEP +
            DBContract.EmotionEntity.COLUMN_NAME_HEIGHT + INTEGER_TYPE + COMMA_SEP +
            DBContract.EmotionEntity.COLUMN_NAME_NAME + TEXT_TYPE + COMMA_SEP +
            DBContract.EmotionEntity.COLUMN_NAME_COLLECTION_ID + INTEGER_TYPE +
            RIGHT_PARENTHESIS;

    /**
     * Concatenates to CREATE TABLE emotion_collection (id INTEGER PRIMARY KEY NOT NULL,name
     * TEXT,desc TEXT,icon_fname TEXT,preview_fname TEXT ). The last column has no COMMA_SEP before
     * RIGHT_PARENTHESIS, which keeps the column list valid.
     */
    private final String SQL_CREATE_EMOTION_COLLECTION_ENTITY = CREATE_TABLE +
            DBContract.EmotionCollectionEntity.TABLE_NAME + LEFT_PARENTHESIS +
            DBContract.EmotionCollectionEntity.COLUMN_NAME_ID + INTEGER_TYPE + PRIMARY_KEY + NOT_NULL + COMMA_SEP +
            DBContract.EmotionCollectionEntity.COLUMN_NAME_NAME + TEXT_TYPE + COMMA_SEP +
            DBContract.EmotionCollectionEntity.COLUMN_NAME_DESC + TEXT_TYPE + COMMA_SEP +
            DBContract.EmotionCollectionEntity.COLUMN_NAME_ICON_FNAME + TEXT_TYPE + COMMA_SEP +
            DBContract.EmotionCollectionEntity.COLUMN_NAME_PREVIEW_FNAME + TEXT_TYPE +
            RIGHT_PARENTHESIS;
    //endregion

    //region 删除SQL
    private final String DROP_TABLE = "DROP TABLE IF EXISTS ";
    /**
     * IF EXISTS lets these run on a database where a table was never created, so the rebuild does
     * not fail part-way.
     */
    private final String SQL_DROP_MESSAGE_ENTITY = DROP_TABLE + DBContract.MessageEntity.TABLE_NAME;
    private final String SQL_DROP_EMOTION_ENTITY = DROP_TABLE + DBContract.EmotionEntity.TABLE_NAME;
    private final String SQL_DROP_EMOTION_COLLECTION_ENTITY = DROP_TABLE + DBContract.EmotionCollectionEntity.TABLE_NAME;
    //endregion

    //region 清空表
    private final String DELETE_FROM = "DELETE FROM ";
    /**
     * DELETE FROM with no WHERE removes every row but keeps the table and its schema, unlike the
     * DROP statements.
     */
    private final String SQL_DELETE_MESSAGE_ENTITY = DELETE_FROM + DBContract.MessageEntity.TABLE_NAME;
    private final String SQL_DELETE_EMOTION_ENTITY = DELETE_FROM + DBContract.EmotionEntity.TABLE_NAME;
    private final String SQL_DELETE_EMOTION_COLLECTION_ENTITY = DELETE_FROM + DBContract.EmotionCollectionEntity.TABLE_NAME;
    //endregion

    public SQLiteHelper(Context context) {
        // version 3 recreates tables created without the header_url column
        super(context, "fendaza.db", null, 3);
    }

    /**
     * Runs on a brand-new file, and again from onUpgrade and onDowngrade after the drops. The
     * drops must come first because a plain CREATE TABLE fails if the table still exists.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_MESSAGE_ENTITY);
        db.execSQL(SQL_CREATE_EMOTION_ENTITY);
        db.execSQL(SQL_CREATE_EMOTION_COLLECTION_ENTITY);
    }

    /**
     * Any rise in version, whatever oldVersion is, discards all messages and emotions and leaves
     * three empty tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DROP_MESSAGE_ENTITY);
        db.execSQL(SQL_DROP_EMOTION_ENTITY);
        db.execSQL(SQL_DROP_EMOTION_COLLECTION_ENTITY);
        onCreate(db);
    }

    /**
     * Overriding this replaces SQLiteOpenHelper's default, which throws on a downgrade, with the
     * same drop-and-recreate as onUpgrade.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DROP_MESSAGE_ENTITY);
        db.execSQL(SQL_DROP_EMOTION_ENTITY);
        db.execSQL(SQL_DROP_EMOTION_COLLECTION_ENTITY);
        onCreate(db);
    }
}
