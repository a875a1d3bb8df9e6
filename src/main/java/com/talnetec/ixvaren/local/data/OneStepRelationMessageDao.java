/*
 * Singleton DAO for t_one_step_relation_message whose inserts receive the current user's owner_id
 * from the base class unless the caller sets one.
 */
package com.talnetec.ixvaren.local.data;

public class OneStepRelationMessageDao extends BaseSQLiteStorageDao {
    private static OneStepRelationMessageDao instance = new OneStepRelationMessageDao();

    private OneStepRelationMessageDao() {
        super("t_one_step_relation_message");
    }

    public static OneStepRelationMessageDao getInstance() {
        return instance;
    }
}
