/*
 * Keeps the logged-in user as one JSON row whose owner_id is set directly from that user's id
 * rather than through getOwnerId. Reads and writes skip the owner filter: clearUser deletes every
 * row, updateUser rewrites every row, and getLoginedUser parses the first row, or returns null
 * when the table is empty.
 */
package com.talnetec.ixvaren.local.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.talnetec.ixvaren.model.User;

import java.util.List;

/**
 * 只存登录的用户一行（json）；owner_id 是该用户自己的 id，不依赖当前用户，避免递归
 */
public class UserDao extends BaseSQLiteStorageDao {
    private static final String USER_JSON = "user_json";
    private static UserDao instance = new UserDao();

    private UserDao() {
        super("t_user");
    }

    public static UserDao getInstance() {
        return instance;
    }

    @Override
    protected void fillColumns(List<Column> columns) {
        super.fillColumns(columns);
        columns.add(new Column(USER_JSON, "TEXT"));
    }

    public synchronized void clearUser() {
        // Null where and arguments remove all rows regardless of owner, which turns
        // AppLocalCache.isLogin false.
        delete(null, null);
    }

    public synchronized void addUser(User user) {
        ContentValues cv = new ContentValues();
        cv.put(OWNER_ID, user.getId());
        cv.put(USER_JSON, new Gson().toJson(user));
        insert(cv);
    }

    public synchronized void updateUser(User user) {
        ContentValues cv = new ContentValues();
        cv.put(OWNER_ID, user.getId());
        cv.put(USER_JSON, new Gson().toJson(user));
        update(cv, null, null);
    }

    public synchronized User getLoginedUser() {
        // The limit "1" reads at most one row, and the query passes no owner filter.
        Cursor cursor = query(tableName, null, null, null, null, null, null, "1");
        try {
            return cursor.moveToFirst() ? new Gson().fromJson(cursor.getString(cursor.getColumnIndex(USER_JSON)), User.class) : null;
        } finally {
            cursor.close();
        }
    }
}
