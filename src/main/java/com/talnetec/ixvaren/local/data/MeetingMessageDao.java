/*
 * Singleton DAO for the t_meeting_message table, created at class load and filtered per owner
 * through the base class.
 */
package com.talnetec.ixvaren.local.data;

public class MeetingMessageDao extends BaseSQLiteStorageDao {
    private static MeetingMessageDao instance = new MeetingMessageDao();

    private MeetingMessageDao() {
        super("t_meeting_message");
    }

    public static MeetingMessageDao getInstance() {
        return instance;
    }
}
