/*
 * Singleton DAO for t_meeting; the owner_id scoping comes entirely from the base class.
 */
package com.talnetec.ixvaren.local.data;

public class MeetingDao extends BaseSQLiteStorageDao {
    private static MeetingDao instance = new MeetingDao();

    private MeetingDao() {
        super("t_meeting");
    }

    public static MeetingDao getInstance() {
        return instance;
    }
}
