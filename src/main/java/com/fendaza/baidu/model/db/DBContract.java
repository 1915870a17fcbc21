/*
 * Names the three SQLite tables and their columns as constants, so that SQLiteHelper's create
 * statements and the DB managers' queries spell them the same way.
 */
package com.fendaza.baidu.model.db;

import android.provider.BaseColumns;

public class DBContract {
    /**
     * Columns of emotion_collection, where id is the INTEGER PRIMARY KEY. BaseColumns adds _ID and
     * _COUNT, but the create statements key on id, not _ID.
     */
    public abstract class EmotionCollectionEntity implements BaseColumns {
        public static final String TABLE_NAME = "emotion_collection";
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_DESC = "desc";
        public static final String COLUMN_NAME_ICON_FNAME = "icon_fname";
        public static final String COLUMN_NAME_PREVIEW_FNAME = "preview_fname";
    }

    /**
     * Columns of dynamic_emotion. fname is the only NOT NULL column besides id. collection_id is a
     * plain INTEGER with no foreign key, and EmotionDBManager queries and deletes by it.
     */
    public abstract class EmotionEntity implements BaseColumns {
        public static final String TABLE_NAME = "dynamic_emotion";
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_COVER_FNAME = "cover_fname";
        public static final String COLUMN_NAME_FNAME = "fname";
        public static final String COLUMN_NAME_WIDTH = "width";
        public static final String COLUMN_NAME_HEIGHT = "height";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_COLLECTION_ID = "collection_id";
    }

    /**
     * Columns of message, keyed by msg_id. msg_type, msg_date and user_id are NOT NULL, and
     * MessageDBManager sorts on msg_date.
     */
    public abstract class MessageEntity implements BaseColumns {
        public static final String TABLE_NAME = "message";
        public static final String COLUMN_NAME_MSG_ID = "msg_id";
        public static final String COLUMN_NAME_MSG_TYPE = "msg_type";
        public static final String COLUMN_NAME_MSG_DATE = "msg_date";
        public static final String COLUMN_NAME_MSG_TITLE = "msg_title";
        public static final String COLUMN_NAME_MSG_CONTENT = "msg_content";
        public static final String COLUMN_NAME_MSG_URL = "msg_url";
        public static final String COLUMN_NAME_USER_ID = "user_id";
        public static final String COLUMN_NAME_SEND_USER_ID = "send_user_id";
        public static final String COLUMN_NAME_HEADER_URL = "header_url";
    }
}
