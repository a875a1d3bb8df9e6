/*
 * Checks that SQLiteStorageOpenHelper creates every app table and upgrades old databases. The
 * helper is a static singleton. forgetHelper closes and clears it before and after each test, so
 * getInstance builds a new one for the test's database. upgradeFrom writes an old-version database
 * directly with the DAOs' create SQL, then opens it through the helper so its upgrade runs.
 */
package com.talnetec.ixvaren.local.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.talnetec.ixvaren.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SQLiteStorageOpenHelperTest {
    /**
     * Tables that an upgrade may empty, in the same order as the DAOs in upgradeFrom.
     */
    private static final String[] REBUILT = {"t_one_step_relation", "t_pl_msg_group", "t_notice_center_message"};

    @Before
    @After
    public void forgetHelper() {
        // Closing first releases the database before the reference is dropped.
        if (SQLiteStorageOpenHelper.openHelper != null) {
            SQLiteStorageOpenHelper.openHelper.close();
        }
        SQLiteStorageOpenHelper.openHelper = null;
    }

    @Test
    public void createsEveryTable() {
        SQLiteDatabase db = open();
        Set<String> tables = new HashSet<>();
        // The escaped underscore matches only names starting with "t_", so SQLite and Android
        // internal tables are left out.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE 't\\_%' ESCAPE '\\'", null);
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();
        assertEquals(new HashSet<>(Arrays.asList("t_area", "t_user", "t_classroom_message", "t_classroom",
                "t_contact", "t_followed_user", "t_headline", "t_mass_send", "t_meeting", "t_meeting_message",
                "t_newsfeed_channel", "t_pl_msg_group", "t_pl_msg", "t_recently_contact", "t_serving",
                "t_serving_message", "t_weibo_draft", "t_weibo", "t_zy_app", "t_tcourse_message_group",
                "t_tcourse_message", "t_tspace", "t_time_table", "t_one_step_relation",
                "t_one_step_relation_message", "t_newsfeed", "t_notice_center_message")), tables);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "t_area"));
    }

    @Test
    public void upgradeFrom1RebuildsOneToOneAndNoticeTables() {
        // Counts in order are one-to-one relation, message group, notice, serving. From version 1,
        // all three rebuilt tables are emptied and t_serving keeps its row.
        assertEquals(Arrays.asList(0L, 0L, 0L, 1L), upgradeFrom(1));
    }

    @Test
    public void upgradeFrom2RebuildsOnlyOneToOneTables() {
        // From version 2, the notice table keeps its row and only the first two are emptied.
        assertEquals(Arrays.asList(0L, 0L, 1L, 1L), upgradeFrom(2));
    }

    /**
     * An old database with one row in each rebuilt table and in t_serving; returns the row counts after opening it
     * at the current version.
     */
    private java.util.List<Long> upgradeFrom(int oldVersion) {
        // Opens the same database file without the helper, so the helper's onCreate does not run.
        SQLiteDatabase old = App.getAppContext().openOrCreateDatabase(BaseSQLiteStorageDao.DB_NAME, 0, null);
        BaseSQLiteStorageDao[] daos = {OneStepRelationDao.getInstance(), PLMsgGroupDao.getInstance(),
                NoticeCenterMessageDao.getInstance(), ServingDao.getInstance()};
        String[] tables = {REBUILT[0], REBUILT[1], REBUILT[2], ServingDao.Struct.TABLE_NAME};
        for (int i = 0; i < daos.length; i++) {
            old.execSQL(daos[i].genCreateSql());
            ContentValues cv = new ContentValues();
            cv.put("owner_id", 7);
            // Each table gets one row with owner_id 7, so an emptied table shows as 0.
            old.insert(tables[i], null, cv);
        }
        // An older version number makes the helper's open take the upgrade path.
        old.setVersion(oldVersion);
        old.close();

        SQLiteDatabase db = open();
        // After opening, the stored version is the current DB_VERSION.
        assertEquals(BaseSQLiteStorageDao.DB_VERSION, db.getVersion());
        Long[] counts = new Long[tables.length];
        for (int i = 0; i < tables.length; i++) {
            counts[i] = DatabaseUtils.queryNumEntries(db, tables[i]);
        }
        return Arrays.asList(counts);
    }

    private SQLiteDatabase open() {
        return SQLiteStorageOpenHelper.getInstance(App.getAppContext(), BaseSQLiteStorageDao.DB_NAME, null,
                BaseSQLiteStorageDao.DB_VERSION).getWritableDatabase();
    }
}
