/*
 * Singleton DAO for the t_one_step_relation table, created at class load and scoped per owner by
 * the base class.
 */
package com.talnetec.ixvaren.local.data;

public class OneStepRelationDao extends BaseSQLiteStorageDao {
    private static OneStepRelationDao instance = new OneStepRelationDao();

    private OneStepRelationDao() {
        super("t_one_step_relation");
    }

    public static OneStepRelationDao getInstance() {
        return instance;
    }
}
