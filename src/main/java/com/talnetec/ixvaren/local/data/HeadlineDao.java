/*
 * Eagerly built singleton DAO for t_headline, using the inherited owner_id column and filters.
 */
package com.talnetec.ixvaren.local.data;

public class HeadlineDao extends BaseSQLiteStorageDao {
    private static HeadlineDao instance = new HeadlineDao();

    private HeadlineDao() {
        super("t_headline");
    }

    public static HeadlineDao getInstance() {
        return instance;
    }
}
