/*
 * Singleton DAO for the t_pl_msg table, with per-owner rows handled by the base class.
 */
package com.talnetec.ixvaren.local.data;

public class PLMsgDao extends BaseSQLiteStorageDao {
    private static PLMsgDao instance = new PLMsgDao();

    private PLMsgDao() {
        super("t_pl_msg");
    }

    public static PLMsgDao getInstance() {
        return instance;
    }
}
