/*
 * Caches teaching spaces per user, storing each space whole as Gson JSON next to its id and an
 * added flag used only for filtering. Reads rebuild the objects from JSON and sort them by
 * TSpace's natural order. Writes update the row for a space id and insert one when none matched.
 * All public methods synchronize on the singleton, so calls through them cannot interleave.
 */
package com.talnetec.ixvaren.local.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.talnetec.ixvaren.ui.teaching.model.TSpace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 教学空间，整个对象存为 json；has_added 标识已关注
 */
public class TSpaceDao extends BaseSQLiteStorageDao {
    private static final String SPACE_ID = "space_id";
    private static final String HAS_ADDED = "has_added";
    private static final String SPACE_JSON = "space_json";
    private static TSpaceDao instance = new TSpaceDao();

    private TSpaceDao() {
        super("t_tspace");
    }

    public static TSpaceDao getInstance() {
        return instance;
    }

    @Override
    protected void fillColumns(List<Column> columns) {
        super.fillColumns(columns);
        columns.add(new Column(SPACE_ID, "INTEGER"));
        columns.add(new Column(HAS_ADDED, "INTEGER"));
        columns.add(new Column(SPACE_JSON, "TEXT"));
    }

    public synchronized List<TSpace> getAddedTspaces() {
        return getTspaces(genWhere(HAS_ADDED), buildArgs(1));
    }

    public synchronized List<TSpace> getAllTSpace() {
        return getTspaces(genWhere(), buildArgs());
    }

    private List<TSpace> getTspaces(String where, String[] args) {
        List<TSpace> spaces = new ArrayList<>();
        Gson gson = new Gson();
        Cursor cursor = query(tableName, null, where, args, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // Only the JSON column is read back; space_id and has_added exist so that rows can
                // be filtered.
                spaces.add(gson.fromJson(cursor.getString(cursor.getColumnIndex(SPACE_JSON)), TSpace.class));
            }
        } finally {
            cursor.close();
        }
        // Sorting relies on TSpace being Comparable; no order is requested from the query.
        Collections.sort(spaces);
        return spaces;
    }

    public synchronized void clear() {
        delete(genWhere(), buildArgs());
    }

    public synchronized void insertOrUpdateOneTspace(TSpace space) {
        ContentValues cv = new ContentValues();
        cv.put(SPACE_ID, space.getId());
        cv.put(HAS_ADDED, space.hasAdded() ? 1 : 0);
        cv.put(SPACE_JSON, new Gson().toJson(space));
        // An update count of 0 means this user has no row for the space yet, so one is inserted,
        // which keeps one row per space id per owner.
        if (update(cv, genWhere(SPACE_ID), buildArgs(space.getId())) <= 0) {
            insert(cv);
        }
    }

    public synchronized void insertOrUpdatetspaces(List<TSpace> spaces) {
        // The batch runs between the inherited transaction calls, and the nested synchronized
        // calls re-enter this object's lock, which Java permits.
        beginTransaction();
        for (TSpace s : spaces) {
            insertOrUpdateOneTspace(s);
        }
        endTransaction();
    }
}
