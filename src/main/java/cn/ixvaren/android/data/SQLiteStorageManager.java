/*
 * Wraps one SQLite table for insert, update, delete, query and transactions. A subclass supplies
 * the open database through getDatabase() and its extra columns through fillColumns().
 * genCreateSql() and genDropSql() only build SQL text, which the caller runs itself. The data
 * methods call getDatabase() again on every use.
 */
package cn.ixvaren.android.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

// 单表增删改查，子类给出数据库和列
public abstract class SQLiteStorageManager {

    public static class Column {
        private final String name, sqlType;

        public Column(String name, String sqlType) {
            this.name = name;
            this.sqlType = sqlType;
        }
    }

    protected String tableName;

    protected SQLiteStorageManager(String tableName) {
        this.tableName = tableName;
    }

    protected abstract SQLiteDatabase getDatabase();

    // 子类在此添加自己的列（_id 已有）
    protected void fillColumns(List<Column> columns) {
    }

    /**
     * Builds the statement from a fresh column list on each call. Example: table "note" with one
     * column ("title", "TEXT") gives CREATE TABLE IF NOT EXISTS note (_id INTEGER PRIMARY KEY
     * AUTOINCREMENT, title TEXT).
     */
    public String genCreateSql() {
        List<Column> columns = new ArrayList<Column>();
        fillColumns(columns);
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Column c : columns) {
            sb.append(", ").append(c.name).append(' ').append(c.sqlType);
        }
        return sb.append(")").toString();
    }

    public String genDropSql() {
        return "DROP TABLE IF EXISTS " + tableName;
    }

    public Cursor query(String table, String[] columns, String selection, String[] args,
                        String groupBy, String having, String orderBy, String limit) {
        return getDatabase().query(table, columns, selection, args, groupBy, having, orderBy, limit);
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the row.
     */
    public long insert(ContentValues values) {
        return getDatabase().insert(tableName, null, values);
    }

    /**
     * update and delete return the number of rows the where clause matched, and a null where
     * affects every row.
     */
    public int update(ContentValues values, String where, String[] args) {
        return getDatabase().update(tableName, values, where, args);
    }

    public int delete(String where, String[] args) {
        return getDatabase().delete(tableName, where, args);
    }

    public void beginTransaction() {
        getDatabase().beginTransaction();
    }

    // 标记成功并结束事务
    public void endTransaction() {
        getDatabase().setTransactionSuccessful();
        getDatabase().endTransaction();
    }
}
