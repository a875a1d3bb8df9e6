/*
 * Singleton DAO for the t_recently_contact table; the owner_id scoping comes from the base class.
 */
package com.talnetec.ixvaren.local.data;

public class RecentlyContactDao extends BaseSQLiteStorageDao {
    private static RecentlyContactDao instance = new RecentlyContactDao();

    private RecentlyContactDao() {
        super("t_recently_contact");
    }

    public static RecentlyContactDao getInstance() {
        return instance;
    }
}
