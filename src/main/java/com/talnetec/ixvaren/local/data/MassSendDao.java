/*
 * Singleton DAO for the t_mass_send table, with per-user rows handled by the base class.
 */
package com.talnetec.ixvaren.local.data;

public class MassSendDao extends BaseSQLiteStorageDao {
    private static MassSendDao instance = new MassSendDao();

    private MassSendDao() {
        super("t_mass_send");
    }

    public static MassSendDao getInstance() {
        return instance;
    }
}
