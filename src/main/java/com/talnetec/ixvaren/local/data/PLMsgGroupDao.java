/*
 * Eagerly created singleton DAO for t_pl_msg_group, using the inherited owner_id column and
 * filters.
 */
package com.talnetec.ixvaren.local.data;

public class PLMsgGroupDao extends BaseSQLiteStorageDao {
    private static PLMsgGroupDao instance = new PLMsgGroupDao();

    private PLMsgGroupDao() {
        super("t_pl_msg_group");
    }

    public static PLMsgGroupDao getInstance() {
        return instance;
    }
}
