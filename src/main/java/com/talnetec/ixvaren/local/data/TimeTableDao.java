package com.talnetec.ixvaren.local.data;

/**
 * Singleton for t_time_table; rows carry owner_id like every table here.
 */
public class TimeTableDao extends BaseSQLiteStorageDao {
    private static TimeTableDao instance = new TimeTableDao();

    private TimeTableDao() {
        super("t_time_table");
    }

    public static TimeTableDao getInstance() {
        return instance;
    }
}
