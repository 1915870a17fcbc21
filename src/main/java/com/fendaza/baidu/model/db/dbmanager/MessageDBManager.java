/*
 * Loads all message rows newest-first and bulk-inserts rows built by the caller. The writable
 * database opened in the constructor is closed with its helper at the end of either method, so
 * each instance is good for one call.
 */
package com.fendaza.baidu.model.db.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fendaza.baidu.model.db.DBContract;
import com.fendaza.baidu.model.db.SQLiteHelper;
import com.fendaza.baidu.pojo.MessageModel;

import java.util.ArrayList;
import java.util.List;

public class MessageDBManager {

    SQLiteHelper openHelper;
    SQLiteDatabase db;

    public MessageDBManager(Context context) {
        this.openHelper = new SQLiteHelper(context);
        this.db = openHelper.getWritableDatabase();
    }

    /**
     * Passing null as the column list selects every column. Ordering by msg_date DESC puts the
     * largest msg_date first, so rows dated 300, 100 and 200 come back as 300, 200, 100. Returns
     * an empty list, never null, when the table is empty.
     */
    public List<MessageModel> selectAll() {
        List<MessageModel> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query(DBContract.MessageEntity.TABLE_NAME, null, null
                    , null, null, null, DBContract.MessageEntity.COLUMN_NAME_MSG_DATE + " DESC");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    MessageModel mm = new MessageModel();
                    mm.setMsg_id(cursor.getLong(cursor.getColumnIndex(DBContract.MessageEntity.COLUMN_NAME_MSG_ID)));
                    mm.setMsg_title(cursor.getString(cursor.getColumnIndex(DBContract.MessageEntity.COLUMN_NAME_MSG_TITLE)));
                    mm.setMsg_content(cursor.getString(cursor.getColumnIndex(DBContract.MessageEntity.COLUMN_NAME_MSG_CONTENT)));
                    mm.setMsg_type(cursor.getInt(cursor.getColumnIndex(DBContract.MessageEntity.COLUMN_NAME_MSG_TYPE)));
                    mm.setMsg_url(cursor.getString(cursor.getColumnIndex(DBContract.MessageEntity.COLUMN_NAME_MSG_URL)));
                    mm.setMsg_date(cursor.getLong(cursor.getColumnIndex(DBContract.MessageEntity.COLUMN_NAME_MSG_DATE)));
                    mm.setSend_user_id(cursor.getLong(cursor.getColumnIndex(DBContract.MessageEntity.COLUMN_NAME_SEND_USER_ID)));
                    mm.setUser_id(cursor.getLong(cursor.getColumnIndex(DBContract.MessageEntity.COLUMN_NAME_USER_ID)));
                    mm.setHeader_url(cursor.getString(cursor.getColumnIndex(DBContract.MessageEntity.COLUMN_NAME_HEADER_URL)));
                    list.add(mm);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            openHelper.close();
        }
        return list;
    }

    /**
     * valuesList must be non-null. Each ContentValues is inserted as given, so its keys must be
     * MessageEntity column names; null entries are skipped. All inserts share one transaction, so
     * a duplicate msg_id or a missing NOT NULL column throws and rolls back every row.
     */
    public void addList(List<ContentValues> valuesList) {
        db.beginTransaction();
        try {
            for (int i = 0; i < valuesList.size(); i++) {
                ContentValues values = valuesList.get(i);
                if (values != null) {
                    db.insertOrThrow(DBContract.MessageEntity.TABLE_NAME, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
            openHelper.close();
        }
    }
}
