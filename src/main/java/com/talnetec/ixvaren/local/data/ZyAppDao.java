package com.talnetec.ixvaren.local.data;

/**
 * Singleton for t_zy_app; rows carry owner_id like every table here.
 */
public class ZyAppDao extends BaseSQLiteStorageDao {
    private static ZyAppDao instance = new ZyAppDao();

    private ZyAppDao() {
        super("t_zy_app");
    }

    public static ZyAppDao getInstance() {
        return instance;
    }
}
