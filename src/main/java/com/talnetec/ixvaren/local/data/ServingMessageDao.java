/*
 * Singleton DAO for t_serving_message, created at class load, with rows tagged by owner through
 * the base class.
 */
package com.talnetec.ixvaren.local.data;

public class ServingMessageDao extends BaseSQLiteStorageDao {
    private static ServingMessageDao instance = new ServingMessageDao();

    private ServingMessageDao() {
        super("t_serving_message");
    }

    public static ServingMessageDao getInstance() {
        return instance;
    }
}
