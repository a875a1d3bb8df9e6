/*
 * Eagerly created singleton DAO for the t_newsfeed table, inheriting per-user columns and query
 * helpers.
 */
package com.talnetec.ixvaren.local.data;

public class NewsfeedDao extends BaseSQLiteStorageDao {
    private static NewsfeedDao instance = new NewsfeedDao();

    private NewsfeedDao() {
        super("t_newsfeed");
    }

    public static NewsfeedDao getInstance() {
        return instance;
    }
}
