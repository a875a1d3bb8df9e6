/*
 * Eager singleton DAO for the t_area table; its init hook is given a database but writes nothing
 * to it.
 */
package com.talnetec.ixvaren.local.data;

import android.database.sqlite.SQLiteDatabase;

public class AreaDao extends BaseSQLiteStorageDao {
    private static AreaDao instance = new AreaDao();

    private AreaDao() {
        super("t_area");
    }

    public static AreaDao getInstance() {
        return instance;
    }

    /**
     * 初始化地区基础数据：目前没有功能读取地区，不写入任何行
     */
    public void initArea(SQLiteDatabase db) {
    }
}
