/*
 * Eagerly created singleton DAO for t_classroom, inheriting the owner_id column and per-user query
 * helpers.
 */
package com.talnetec.ixvaren.local.data;

public class ClassroomDao extends BaseSQLiteStorageDao {
    private static ClassroomDao instance = new ClassroomDao();

    private ClassroomDao() {
        super("t_classroom");
    }

    public static ClassroomDao getInstance() {
        return instance;
    }
}
