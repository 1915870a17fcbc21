/*
 * Reads and writes emotion_collection rows as EmotionCollectionModel objects. The constructor
 * opens a writable database through a new SQLiteHelper. Each method that reaches its try block
 * closes both the database and the helper in its finally, so an instance serves exactly one call;
 * create a new manager for each operation. Inserts and deletes run inside a transaction, so an
 * exception leaves the table unchanged.
 */
package com.fendaza.baidu.model.db.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fendaza.baidu.model.db.DBContract;
import com.fendaza.baidu.model.db.SQLiteHelper;
import com.fendaza.baidu.pojo.EmotionCollectionModel;

import java.util.ArrayList;
import java.util.List;

public class EmotionCollectionDBManager {
    /**
     * The helper owns the connection; db is the handle it returns, shared by all methods until the
     * first one closes it.
     */
    SQLiteHelper openHelper;
    SQLiteDatabase db;

    public EmotionCollectionDBManager(Context context) {
        openHelper = new SQLiteHelper(context);
        // Opening here may create the file or rebuild it through SQLiteHelper's onCreate,
        // onUpgrade or onDowngrade.
        db = openHelper.getWritableDatabase();
    }

    /**
     * A null model is ignored. Only non-null fields go into ContentValues, so a missing field
     * leaves its column to the table's default.
     */
    public void insert(EmotionCollectionModel model) {
        if (model == null) {
            return;
        }
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            if (model.id != null) {
                values.put(DBContract.EmotionCollectionEntity.COLUMN_NAME_ID, model.id);
            }
            if (model.name != null) {
                values.put(DBContract.EmotionCollectionEntity.COLUMN_NAME_NAME, model.name);
            }
            if (model.desc != null) {
                values.put(DBContract.EmotionCollectionEntity.COLUMN_NAME_DESC, model.desc);
            }
            if (model.icon_fname != null) {
                values.put(DBContract.EmotionCollectionEntity.COLUMN_NAME_ICON_FNAME, model.icon_fname);
            }
            if (model.preview_fname != null) {
                values.put(DBContract.EmotionCollectionEntity.COLUMN_NAME_PREVIEW_FNAME, model.preview_fname);
            }
            // insertOrThrow raises SQLException on a constraint failure such as a duplicate id.
            // That skips setTransactionSuccessful, so endTransaction rolls the insert back, and
            // the exception reaches the caller after the closes.
            db.insertOrThrow(DBContract.EmotionCollectionEntity.TABLE_NAME, null, values);
            db.setTransactionSuccessful();
        } finally {
            // endTransaction commits only when the transaction was marked successful. Closing db
            // and openHelper afterwards makes this instance unusable for further calls.
            db.endTransaction();
            db.close();
            openHelper.close();
        }
    }

    /**
     * All rows go in one transaction. Null elements are skipped and an empty list commits nothing.
     * One failing row rolls back every row of the batch; for example, a second model with id 5
     * after one with id 5 undoes both.
     */
    public void insertList(List<EmotionCollectionModel> models) {
        if (models == null) {
            return;
        }
        db.beginTransaction();
        try {
            for (int i = 0; i < models.size(); i++) {
                EmotionCollectionModel ecm = models.get(i);
                if (ecm != null) {
                    ContentValues values = new ContentValues();
                    if (ecm.id != null) {
                        values.put(DBContract.EmotionCollectionEntity.COLUMN_NAME_ID, ecm.id);
                    }
                    if (ecm.name != null) {
                        values.put(DBContract.EmotionCollectionEntity.COLUMN_NAME_NAME, ecm.name);
                    }
                    if (ecm.desc != null) {
                        values.put(DBContract.EmotionCollectionEntity.COLUMN_NAME_DESC, ecm.desc);
                    }
                    if (ecm.icon_fname != null) {
                        values.put(DBContract.EmotionCollectionEntity.COLUMN_NAME_ICON_FNAME, ecm.icon_fname);
                    }
                    if (ecm.preview_fname != null) {
                        values.put(DBContract.EmotionCollectionEntity.COLUMN_NAME_PREVIEW_FNAME, ecm.preview_fname);
                    }
                    db.insertOrThrow(DBContract.EmotionCollectionEntity.TABLE_NAME, null, values);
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
     * id must be non-null, since id.toString() is bound as the ? argument. Returns null when no
     * row matches; otherwise only the first row is read, and because id is the primary key there
     * is at most one.
     */
    public EmotionCollectionModel selectById(Integer id) {
        EmotionCollectionModel model = null;
        String[] returnColumns = {
                DBContract.EmotionCollectionEntity.COLUMN_NAME_ID,
                DBContract.EmotionCollectionEntity.COLUMN_NAME_NAME,
                DBContract.EmotionCollectionEntity.COLUMN_NAME_DESC,
                DBContract.EmotionCollectionEntity.COLUMN_NAME_ICON_FNAME,
                DBContract.EmotionCollectionEntity.COLUMN_NAME_PREVIEW_FNAME
        };

        String selection = DBContract.EmotionCollectionEntity.COLUMN_NAME_ID + "=?";
        String[] selectionArgs = {id.toString()};

        Cursor cursor = null;
        try {
            cursor = db.query(DBContract.EmotionCollectionEntity.TABLE_NAME, returnColumns, selection, selectionArgs, null, null, null);
            // getCount() > 0 guarantees that moveToFirst lands on a row, so the reads below need
            // no further check.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                model = new EmotionCollectionModel();
                model.id = cursor.getInt(cursor.getColumnIndex(DBContract.EmotionCollectionEntity.COLUMN_NAME_ID));
                model.name = cursor.getString(cursor.getColumnIndex(DBContract.EmotionCollectionEntity.COLUMN_NAME_NAME));
                model.desc = cursor.getString(cursor.getColumnIndex(DBContract.EmotionCollectionEntity.COLUMN_NAME_DESC));
                model.icon_fname = cursor.getString(cursor.getColumnIndex(DBContract.EmotionCollectionEntity.COLUMN_NAME_ICON_FNAME));
                model.preview_fname = cursor.getString(cursor.getColumnIndex(DBContract.EmotionCollectionEntity.COLUMN_NAME_PREVIEW_FNAME));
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
     * Returns null, not an empty list, when the table has no rows. The query has no ORDER BY, so
     * row order is whatever SQLite returns.
     */
    public List<EmotionCollectionModel> selectAll() {
        ArrayList<EmotionCollectionModel> models = null;
        String[] returnColumns = {
                DBContract.EmotionCollectionEntity.COLUMN_NAME_ID,
                DBContract.EmotionCollectionEntity.COLUMN_NAME_NAME,
                DBContract.EmotionCollectionEntity.COLUMN_NAME_DESC,
                DBContract.EmotionCollectionEntity.COLUMN_NAME_ICON_FNAME,
                DBContract.EmotionCollectionEntity.COLUMN_NAME_PREVIEW_FNAME
        };

        Cursor cursor = null;
        try {
            cursor = db.query(DBContract.EmotionCollectionEntity.TABLE_NAME, returnColumns, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                models = new ArrayList<>();
                cursor.moveToFirst();
                // A do-while fits here because the count check already placed a first row under
                // the cursor; moveToNext returns false after the last row.
                do {
                    EmotionCollectionModel model = new EmotionCollectionModel();
                    model.id = cursor.getInt(cursor.getColumnIndex(DBContract.EmotionCollectionEntity.COLUMN_NAME_ID));
                    model.name = cursor.getString(cursor.getColumnIndex(DBContract.EmotionCollectionEntity.COLUMN_NAME_NAME));
                    model.desc = cursor.getString(cursor.getColumnIndex(DBContract.EmotionCollectionEntity.COLUMN_NAME_DESC));
                    model.icon_fname = cursor.getString(cursor.getColumnIndex(DBContract.EmotionCollectionEntity.COLUMN_NAME_ICON_FNAME));
                    model.preview_fname = cursor.getString(cursor.getColumnIndex(DBContract.EmotionCollectionEntity.COLUMN_NAME_PREVIEW_FNAME));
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
     * id must be non-null. Deleting an id that has no row changes nothing and raises no error.
     */
    public void deleteById(Integer id) {
        String whereClause = DBContract.EmotionCollectionEntity.COLUMN_NAME_ID + "=?";
        String[] whereArgs = {id.toString()};

        db.beginTransaction();
        try {
            db.delete(DBContract.EmotionCollectionEntity.TABLE_NAME, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
            openHelper.close();
        }
    }
}
