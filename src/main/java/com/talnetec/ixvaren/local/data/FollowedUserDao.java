/*
 * Singleton DAO for the t_followed_user table; its inserts are stamped with the current user's id
 * by the base class.
 */
package com.talnetec.ixvaren.local.data;

public class FollowedUserDao extends BaseSQLiteStorageDao {
    private static FollowedUserDao instance = new FollowedUserDao();

    private FollowedUserDao() {
        super("t_followed_user");
    }

    public static FollowedUserDao getInstance() {
        return instance;
    }
}
