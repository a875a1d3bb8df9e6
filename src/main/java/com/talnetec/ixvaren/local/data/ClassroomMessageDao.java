/*
 * Singleton DAO for the t_classroom_message table, created when the class loads and scoped per
 * owner through the base class.
 */
package com.talnetec.ixvaren.local.data;

public class ClassroomMessageDao extends BaseSQLiteStorageDao {
    private static ClassroomMessageDao instance = new ClassroomMessageDao();

    private ClassroomMessageDao() {
        super("t_classroom_message");
    }

    public static ClassroomMessageDao getInstance() {
        return instance;
    }
}
