/*
 * Singleton DAO for t_contact, with rows tagged by owner_id through the base class.
 */
package com.talnetec.ixvaren.local.data;

public class ContactDao extends BaseSQLiteStorageDao {
    private static ContactDao instance = new ContactDao();

    private ContactDao() {
        super("t_contact");
    }

    public static ContactDao getInstance() {
        return instance;
    }
}
