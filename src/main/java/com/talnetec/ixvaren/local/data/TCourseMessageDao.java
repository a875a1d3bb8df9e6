/*
 * Singleton DAO for the t_tcourse_message table, inheriting per-user columns and query helpers
 * from the base class.
 */
package com.talnetec.ixvaren.local.data;

public class TCourseMessageDao extends BaseSQLiteStorageDao {
    private static TCourseMessageDao instance = new TCourseMessageDao();

    private TCourseMessageDao() {
        super("t_tcourse_message");
    }

    public static TCourseMessageDao getInstance() {
        return instance;
    }
}
