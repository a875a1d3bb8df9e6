/*
 * Stores each Serving as a JSON blob in t_serving, keyed by serving_id, with the unread count kept
 * in its own column. Reads parse the JSON with Gson, then apply the unread column. They also reset
 * a last message stuck in send status 2 to status 1 when the publish job manager reports its job
 * as UNKNOWN. Writes go through insertOrUpdateServing, which tries an update and inserts when no
 * row matched. updateOneServing combines getServingById with that upsert to record a new message.
 * The singleton is created eagerly, and most methods synchronize on it.
 */
package com.talnetec.ixvaren.local.data;

import android.content.ContentValues;
import android.database.Cursor;

import cn.ixvaren.android.data.SQLiteStorageManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.JobStatus;
import com.talnetec.ixvaren.JobManagerHolder;
import com.talnetec.ixvaren.model.BaseModel;
import com.talnetec.ixvaren.model.MessageGroup;
import com.talnetec.ixvaren.model.Serving;
import com.talnetec.ixvaren.model.ServingMessage;

import java.util.ArrayList;
import java.util.List;

public class ServingDao extends BaseSQLiteStorageDao {
    private static ServingDao servingDao = new ServingDao();

    private ServingDao() {
        super(Struct.TABLE_NAME);
    }

    public static ServingDao getInstance() {
        return servingDao;
    }

    @Override
    protected void fillColumns(List<SQLiteStorageManager.Column> columns) {
        super.fillColumns(columns);
        // Added after the base class's columns; the JSON column holds the whole serialized
        // Serving.
        columns.add(new SQLiteStorageManager.Column(Struct.SERVING_ID, "INTEGER"));
        columns.add(new SQLiteStorageManager.Column(Struct.SERVING_UNREAD_COUNT, "INTEGER"));
        columns.add(new SQLiteStorageManager.Column(Struct.SERVING_JSON, "TEXT"));
    }

    public class Struct {
        public static final String TABLE_NAME = "t_serving";
        public static final String SERVING_UNREAD_COUNT = "unread_count";
        public static final String SERVING_ID = "serving_id";
        public static final String SERVING_JSON = "serving_json";
    }

    public synchronized List<BaseModel> getServingList() {
        List<BaseModel> servings = new ArrayList<BaseModel>();
        // Rows come back ordered by descending serving_id.
        Cursor cursor = query(tableName, null, genWhere(),
                buildArgs(), null, null, Struct.SERVING_ID + " DESC", null);
        Gson gson = new GsonBuilder().serializeNulls().create();
        JobManager jobManager = JobManagerHolder.getInstance().getPublishServingMessageJobManager();
        try {
            while (cursor.moveToNext()) {
                String json = cursor.getString(cursor.getColumnIndex(Struct.SERVING_JSON));
                Serving serving = gson.fromJson(json, Serving.class);
                // The column wins over any count inside the JSON, because resetUnreadCount changes
                // only the column.
                serving.setNewMessageCount(cursor.getInt(cursor.getColumnIndex(Struct.SERVING_UNREAD_COUNT)));
                servings.add(serving);

                // A message still marked as sending whose job is gone is reset
                ServingMessage lastMessage = serving.getLastMessage();
                if (lastMessage != null) {
                    // The reset to status 1 changes only the returned object, not the table, so
                    // each read repeats it until the serving is saved.
                    if (lastMessage.getSendStatus() == 2
                            && jobManager.getJobStatus(lastMessage.getJobId(), false) == JobStatus.UNKNOWN) {
                        lastMessage.setSendStatus(1);
                    }
                }
            }
        } finally {
            cursor.close();
        }
        return servings;
    }

    /**
     * Same read as getServingList, but typed as MessageGroup. It also backfills modify time for
     * rows whose real modify time is 0: two such rows both get the current time and are saved
     * together, which also stores any send-status reset on them.
     */
    public synchronized List<MessageGroup> getServings() {
        List<MessageGroup> servings = new ArrayList<MessageGroup>();
        Cursor cursor = query(tableName, null, genWhere(),
                buildArgs(), null, null, Struct.SERVING_ID + " DESC", null);
        Gson gson = new GsonBuilder().serializeNulls().create();
        JobManager jobManager = JobManagerHolder.getInstance().getPublishServingMessageJobManager();
        List<BaseModel> servingsToUpdate = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                String json = cursor.getString(cursor.getColumnIndex(Struct.SERVING_JSON));
                Serving serving = gson.fromJson(json, Serving.class);
                serving.setNewMessageCount(cursor.getInt(cursor.getColumnIndex(Struct.SERVING_UNREAD_COUNT)));
                servings.add(serving);

                ServingMessage lastMessage = serving.getLastMessage();
                if (lastMessage != null) {
                    if (lastMessage.getSendStatus() == 2
                            && jobManager.getJobStatus(lastMessage.getJobId(), false) == JobStatus.UNKNOWN) {
                        lastMessage.setSendStatus(1);
                    }
                }

                if (serving.getRealModifyTime() == 0) {
                    serving.setModifyTime(System.currentTimeMillis());
                    servingsToUpdate.add(serving);
                }
            }
        } finally {
            cursor.close();
        }

        // Written only after the cursor is closed, in one transaction.
        if (servingsToUpdate.size() > 0) {
            insertOrUpdateServings(servingsToUpdate);
        }

        return servings;
    }

    /**
     * Returns null when no row matches; unlike the list readers, it is not synchronized.
     */
    public Serving getServingById(int servingId) {
        Cursor cursor = query(tableName, null, genWhere(Struct.SERVING_ID),
                buildArgs(servingId), null, null, Struct.SERVING_ID + " DESC", null);
        Gson gson = new GsonBuilder().serializeNulls().create();
        Serving serving = null;
        try {
            if (cursor.moveToFirst()) {
                String json = cursor.getString(cursor.getColumnIndex(Struct.SERVING_JSON));
                serving = gson.fromJson(json, Serving.class);
                serving.setNewMessageCount(cursor.getInt(cursor.getColumnIndex(Struct.SERVING_UNREAD_COUNT)));
                JobManager jobManager = JobManagerHolder.getInstance().getPublishServingMessageJobManager();
                ServingMessage lastMessage = serving.getLastMessage();
                if (lastMessage != null) {
                    if (lastMessage.getSendStatus() == 2
                            && jobManager.getJobStatus(lastMessage.getJobId(), false) == JobStatus.UNKNOWN) {
                        lastMessage.setSendStatus(1);
                    }
                }
            }
        } finally {
            cursor.close();
        }
        return serving;
    }

    /**
     * Upserts every element inside one transaction; each element must be a Serving, or the cast
     * throws ClassCastException.
     */
    public synchronized void insertOrUpdateServings(List<BaseModel> servings) {
        beginTransaction();
        for (BaseModel m : servings) {
            Serving serving = (Serving) m;
            insertOrUpdateServing(serving);
        }
        endTransaction();
    }

    public synchronized void insertOrUpdateServing(Serving serving) {
        int id = serving.getId();
        // Fills a missing modify time before serializing, so the JSON written carries a time.
        if (serving.getModifyTime() == 0) {
            serving.setModifyTime(System.currentTimeMillis());
        }
        ContentValues cv = new ContentValues();
        cv.put(Struct.SERVING_ID, id);
        cv.put(Struct.SERVING_UNREAD_COUNT, serving.getNewMessageCount());
        cv.put(Struct.SERVING_JSON, serving.toJsonString());
        // update returns the number of rows changed. For a new id 7 that is 0, so the row is
        // inserted; later saves of id 7 update it.
        int result = update(cv, genWhere(Struct.SERVING_ID), buildArgs(id));
        if (result <= 0) {
            insert(cv);
        }
    }

    public synchronized void deleteServing(int servingId) {
        delete(genWhere(Struct.SERVING_ID), buildArgs(servingId));
    }

    public synchronized void clearServings() {
        delete(genWhere(), buildArgs());
    }

    /**
     * Only the column is zeroed; the count inside the JSON stays stale, which readers hide by
     * using the column.
     */
    public synchronized void resetUnreadCount(int servingId) {
        ContentValues cv = new ContentValues();
        cv.put(Struct.SERVING_UNREAD_COUNT, 0);
        update(cv, genWhere(Struct.SERVING_ID), buildArgs(servingId));
    }

    public Serving updateOneServing(ServingMessage message, boolean incrementUnreadCount) {
        // Requires a stored row for the message's serving id; otherwise getServingById returns
        // null and the next line throws NullPointerException.
        Serving oldServing = getServingById(message.getServingId());
        oldServing.setModifyTime(message.getMakeDate());
        oldServing.setLastMessage(message);
        // With incrementUnreadCount, an unread count of 4 becomes 5 and is written to both the
        // column and the JSON by the upsert below.
        if (incrementUnreadCount) {
            int unreadCount = oldServing.getNewMessageCount();
            oldServing.setNewMessageCount(++unreadCount);
        }
        insertOrUpdateServing(oldServing);
        return oldServing;
    }
}
