/*
 * Base for the table DAOs: they share one database file and version, and each row is stamped with
 * the logged-in user's id. Queries built with genWhere and buildArgs therefore see only that
 * user's rows. Pass genWhere's columns and buildArgs's values in the same order, because the
 * placeholders are matched by position.
 */
package com.talnetec.ixvaren.local.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.ixvaren.android.data.SQLiteStorageManager;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.model.User;

import java.util.List;

/**
 * 所有表都多一列 owner_id：行属于哪个登录用户，genWhere/buildArgs 只查当前用户的行
 */
public abstract class BaseSQLiteStorageDao extends SQLiteStorageManager {
    public static final String DB_NAME = "ixvaren.db";
    // 当前版本，见 SQLiteStorageOpenHelper.onUpgrade
    public static final int DB_VERSION = 3;
    protected static final String OWNER_ID = "owner_id";

    protected BaseSQLiteStorageDao(String tableName) {
        super(tableName);
    }

    /**
     * Remembers which application context the shared open helper was opened for; it is read and
     * written only under the helper class lock.
     */
    private static Context openedFor;

    @Override
    protected SQLiteDatabase getDatabase() {
        Context context = App.getAppContext();
        // The lock keeps the compare, close and reset steps together when several threads open the
        // database at once.
        synchronized (SQLiteStorageOpenHelper.class) {
            // 同一进程里 App 重新创建了（如测试），换用它自己的数据库
            if (openedFor != context && SQLiteStorageOpenHelper.openHelper != null) {
                SQLiteStorageOpenHelper.openHelper.close();
                SQLiteStorageOpenHelper.openHelper = null;
            }
            openedFor = context;
        }
        return SQLiteStorageOpenHelper.getInstance(context, DB_NAME, null, DB_VERSION).getWritableDatabase();
    }

    @Override
    protected void fillColumns(List<Column> columns) {
        super.fillColumns(columns);
        columns.add(new Column(OWNER_ID, "INTEGER"));
    }

    protected int getOwnerId() {
        User user = App.getCurrentUser();
        // With no logged-in user the owner id is 0, so rows written or queried before login all
        // share that id.
        return user == null ? 0 : user.getId();
    }

    /**
     * "owner_id=? AND col1=? AND ..."
     */
    public String genWhere(String... columns) {
        StringBuilder where = new StringBuilder(OWNER_ID + "=?");
        for (String c : columns) {
            where.append(" AND ").append(c).append("=?");
        }
        return where.toString();
    }

    /**
     * 当前用户 id 在前，其后是各值，与 genWhere 的列对应
     */
    public String[] buildArgs(Object... values) {
        // Example: for owner 42, buildArgs(1) gives {"42","1"}, which matches genWhere(HAS_ADDED)
        // = "owner_id=? AND has_added=?".
        String[] args = new String[values.length + 1];
        args[0] = String.valueOf(getOwnerId());
        for (int i = 0; i < values.length; i++) {
            args[i + 1] = String.valueOf(values[i]);
        }
        return args;
    }

    @Override
    public long insert(ContentValues cv) {
        // An owner_id already supplied by the caller is kept, which is how UserDao stores the
        // user's own id.
        if (!cv.containsKey(OWNER_ID)) {
            cv.put(OWNER_ID, getOwnerId());
        }
        return super.insert(cv);
    }
}
