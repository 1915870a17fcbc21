/*
 * Stores and loads dynamic_emotion rows as EmotionModel objects, filtering by id or by
 * collection_id. The constructor opens a writable database. Each method that gets past its
 * argument checks closes the database and its helper in its finally, so one instance handles one
 * call. Inserts and deletes run in a transaction, and reads copy cursor columns into new models.
 */
package com.fendaza.baidu.model.db.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fendaza.baidu.model.db.DBContract;
import com.fendaza.baidu.model.db.SQLiteHelper;
import com.fendaza.baidu.pojo.EmotionModel;

import java.util.ArrayList;
import java.util.List;

public class EmotionDBManager {
    SQLiteHelper openHelper;
    SQLiteDatabase db;

    public EmotionDBManager(Context context) {
        openHelper = new SQLiteHelper(context);
        // Opening may create or rebuild the file through SQLiteHelper's lifecycle callbacks.
        db = openHelper.getWritableDatabase();
    }

    /**
     * A null or empty list returns before any transaction starts. Otherwise every non-null emotion
     * is inserted in one transaction, so any failure rolls back the whole batch.
     */
    public void insertList(List<EmotionModel> emotions) {
        if (emotions == null || emotions.size() == 0) {
            return;
        }
        db.beginTransaction();
        try {
            for (int i = 0; i < emotions.size(); i++) {
                EmotionModel emotion = emotions.get(i);
                if (emotion != null) {
                    ContentValues values = new ContentValues();
                    if (emotion.id != null) {
                        values.put(DBContract.EmotionEntity.COLUMN_NAME_ID, emotion.id);
                    }
                    if (emotion.cover_fname != null) {
                        values.put(DBContract.EmotionEntity.COLUMN_NAME_COVER_FNAME, emotion.cover_fname);
                    }
                    // fname is NOT NULL in the schema. An emotion whose fname is null gets no
                    // fname value, so insertOrThrow throws and discards the emotions already
                    // inserted in this call.
                    if (emotion.fname != null) {
                        values.put(DBContract.EmotionEntity.COLUMN_NAME_FNAME, emotion.fname);
                    }
                    if (emotion.width != null) {
                        values.put(DBContract.EmotionEntity.COLUMN_NAME_WIDTH, emotion.width);
                    }
                    if (emotion.height != null) {
                        values.put(DBContract.EmotionEntity.COLUMN_NAME_HEIGHT, emotion.height);
                    }
                    if (emotion.name != null) {
                        values.put(DBContract.EmotionEntity.COLUMN_NAME_NAME, emotion.name);
                    }
                    if (emotion.collection_id != null) {
                        values.put(DBContract.EmotionEntity.COLUMN_NAME_COLLECTION_ID, emotion.collection_id);
                    }
                    // A duplicate id likewise throws SQLException. The finally still ends the
                    // transaction and closes the database before the exception propagates.
                    db.insertOrThrow(DBContract.EmotionEntity.TABLE_NAME, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
            openHelper.close();
        }
    }

    /**
     * id must be non-null for toString(). Returns null when nothing matches; otherwise returns a
     * model built from the single row the primary key allows.
     */
    public EmotionModel selectById(Integer id) {
        EmotionModel model = null;
        // Binding id through ? keeps the value out of the SQL text.
        String selection = DBContract.EmotionEntity.COLUMN_NAME_ID + "=?";
        String[] selectionArgs = {id.toString()};
        String[] returnColumns = {
                DBContract.EmotionEntity.COLUMN_NAME_ID,
                DBContract.EmotionEntity.COLUMN_NAME_NAME,
                DBContract.EmotionEntity.COLUMN_NAME_COVER_FNAME,
                DBContract.EmotionEntity.COLUMN_NAME_FNAME,
                DBContract.EmotionEntity.COLUMN_NAME_WIDTH,
                DBContract.EmotionEntity.COLUMN_NAME_HEIGHT,
                DBContract.EmotionEntity.COLUMN_NAME_COLLECTION_ID
        };
        Cursor cursor = null;
        try {
            cursor = db.query(DBContract.EmotionEntity.TABLE_NAME, returnColumns, selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                model = new EmotionModel();
                // Columns are looked up by name with getColumnIndex, so the order of returnColumns
                // does not matter.
                model.id = cursor.getInt(cursor.getColumnIndex(DBContract.EmotionEntity.COLUMN_NAME_ID));
                model.name = cursor.getString(cursor.getColumnIndex(DBContract.EmotionEntity.COLUMN_NAME_NAME));
                model.cover_fname = cursor.getString(cursor.getColumnIndex(DBContract.EmotionEntity.COLUMN_NAME_COVER_FNAME));
                model.fname = cursor.getString(cursor.getColumnIndex(DBContract.EmotionEntity.COLUMN_NAME_FNAME));
                model.width = cursor.getInt(cursor.getColumnIndex(DBContract.EmotionEntity.COLUMN_NAME_WIDTH));
                model.height = cursor.getInt(cursor.getColumnIndex(DBContract.EmotionEntity.COLUMN_NAME_HEIGHT));
                model.collection_id = cursor.getInt(cursor.getColumnIndex(DBContract.EmotionEntity.COLUMN_NAME_COLLECTION_ID));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            openHelper.close();
        }
        return model;
    }

    /**
     * collectionId must be non-null. Returns null rather than an empty list when the collection
     * has no emotions. Rows come in SQLite's unspecified order, since no ORDER BY is given.
     */
    public List<EmotionModel> selectByCollectionId(Integer collectionId) {
        ArrayList<EmotionModel> models = null;
        String selection = DBContract.EmotionEntity.COLUMN_NAME_COLLECTION_ID + "=?";
        String[] selectionArgs = {collectionId.toString()};
        String[] returnColumns = {
                DBContract.EmotionEntity.COLUMN_NAME_ID,
                DBContract.EmotionEntity.COLUMN_NAME_NAME,
                DBContract.EmotionEntity.COLUMN_NAME_COVER_FNAME,
                DBContract.EmotionEntity.COLUMN_NAME_FNAME,
                DBContract.EmotionEntity.COLUMN_NAME_WIDTH,
                DBContract.EmotionEntity.COLUMN_NAME_HEIGHT,
                DBContract.EmotionEntity.COLUMN_NAME_COLLECTION_ID
        };
        Cursor cursor = null;
        try {
            cursor = db.query(DBContract.EmotionEntity.TABLE_NAME, returnColumns, selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // The getCount check guarantees a first row, so the do-while reads it before
                // advancing with moveToNext.
                cursor.moveToFirst();
                models = new ArrayList<>();
                do {
                    EmotionModel model = new EmotionModel();
                    model.id = cursor.getInt(cursor.getColumnIndex(DBContract.EmotionEntity.COLUMN_NAME_ID));
                    model.name = cursor.getString(cursor.getColumnIndex(DBContract.EmotionEntity.COLUMN_NAME_NAME));
                    model.cover_fname = cursor.getString(cursor.getColumnIndex(DBContract.EmotionEntity.COLUMN_NAME_COVER_FNAME));
                    model.fname = cursor.getString(cursor.getColumnIndex(DBContract.EmotionEntity.COLUMN_NAME_FNAME));
                    model.width = cursor.getInt(cursor.getColumnIndex(DBContract.EmotionEntity.COLUMN_NAME_WIDTH));
                    model.height = cursor.getInt(cursor.getColumnIndex(DBContract.EmotionEntity.COLUMN_NAME_HEIGHT));
                    model.collection_id = cursor.getInt(cursor.getColumnIndex(DBContract.EmotionEntity.COLUMN_NAME_COLLECTION_ID));
                    models.add(model);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            openHelper.close();
        }
        return models;
    }

    /**
     * Removes every emotion whose collection_id equals collectionId, using one DELETE inside a
     * transaction. Zero matches is not an error. collectionId must be non-null.
     */
    public void deleteByCollectionId(Integer collectionId){
        String whereClause = DBContract.EmotionEntity.COLUMN_NAME_COLLECTION_ID + "=?";
        String[] whereArgs = {collectionId.toString()};
        db.beginTransaction();
        try {
            db.delete(DBContract.EmotionEntity.TABLE_NAME, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } finally {
            // Closing here, as in the other methods, ends this instance's use of the database.
            db.endTransaction();
            db.close();
            openHelper.close();
        }
    }
}
