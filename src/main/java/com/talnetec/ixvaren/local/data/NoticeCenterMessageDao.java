/*
 * Singleton DAO for the t_notice_center_message table; the base class supplies the owner_id column
 * and the where and argument builders.
 */
package com.talnetec.ixvaren.local.data;

public class NoticeCenterMessageDao extends BaseSQLiteStorageDao {
    private static NoticeCenterMessageDao instance = new NoticeCenterMessageDao();

    private NoticeCenterMessageDao() {
        super("t_notice_center_message");
    }

    public static NoticeCenterMessageDao getInstance() {
        return instance;
    }
}
