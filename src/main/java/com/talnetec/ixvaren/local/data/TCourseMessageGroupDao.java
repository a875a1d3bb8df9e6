/*
 * Singleton DAO for course message groups that adds an unread count column and can total it across
 * the current user's rows.
 */
package com.talnetec.ixvaren.local.data;

import android.database.Cursor;

import java.util.List;

/**
 * 课程消息组
 */
public class TCourseMessageGroupDao extends BaseSQLiteStorageDao {
    public static final String UNREAD_COUNT = "unread_count";
    private static TCourseMessageGroupDao instance = new TCourseMessageGroupDao();

    private TCourseMessageGroupDao() {
        super("t_tcourse_message_group");
    }

    public static TCourseMessageGroupDao getInstance() {
        return instance;
    }

    @Override
    protected void fillColumns(List<Column> columns) {
        super.fillColumns(columns);
        columns.add(new Column(UNREAD_COUNT, "INTEGER"));
    }

    /**
     * 当前用户所有课程消息组的未读数之和
     */
    public int getAllUnreadMsgCount() {
        // SUM over zero matching rows still returns one row whose value is NULL, so moveToFirst's
        // 0 fallback only covers a cursor with no rows at all.
        Cursor cursor = query(tableName, new String[]{"SUM(" + UNREAD_COUNT + ")"}, genWhere(), buildArgs(),
                null, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            // Closing in finally releases the cursor even when reading the sum throws.
            cursor.close();
        }
    }
}
