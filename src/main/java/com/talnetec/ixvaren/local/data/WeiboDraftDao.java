package com.talnetec.ixvaren.local.data;

/**
 * Singleton for t_weibo_draft; rows carry owner_id like every table here.
 */
public class WeiboDraftDao extends BaseSQLiteStorageDao {
    private static WeiboDraftDao instance = new WeiboDraftDao();

    private WeiboDraftDao() {
        super("t_weibo_draft");
    }

    public static WeiboDraftDao getInstance() {
        return instance;
    }
}
