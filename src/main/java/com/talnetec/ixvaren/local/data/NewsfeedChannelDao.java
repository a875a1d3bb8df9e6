/*
 * Singleton DAO for t_newsfeed_channel whose rows carry the owner_id that the base class adds to
 * each insert.
 */
package com.talnetec.ixvaren.local.data;

public class NewsfeedChannelDao extends BaseSQLiteStorageDao {
    private static NewsfeedChannelDao instance = new NewsfeedChannelDao();

    private NewsfeedChannelDao() {
        super("t_newsfeed_channel");
    }

    public static NewsfeedChannelDao getInstance() {
        return instance;
    }
}
