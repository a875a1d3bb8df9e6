package com.talnetec.ixvaren.local.data;

/**
 * Singleton for t_weibo; rows carry owner_id like every table here.
 */
public class WeiboDao extends BaseSQLiteStorageDao {
    private static WeiboDao instance = new WeiboDao();

    private WeiboDao() {
        super("t_weibo");
    }

    public static WeiboDao getInstance() {
        return instance;
    }
}
