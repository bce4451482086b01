/*
 * Persists detection results as Gson JSON rows, each stamped with the millisecond time of
 * insertion, through a lazily built SQLiteOpenHelper. queryRecords and deleteRecords both go by
 * ascending id, so a caller can read a batch and then delete that many of the oldest rows. Rows
 * inserted later get larger ids.
 */
package com.chuanglan.alivedetected.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.chuanglan.alivedetected.AliveDetectorApplication;
import com.chuanglan.alivedetected.entity.DetectionResult;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-report records kept in SQLite until an upload succeeds: one row per DetectionResult, as JSON,
 * with the time it was stored.
 */
public class ReportStore {

    private static final String TABLE = "full_report";

    private static Helper helper;

    private static class Helper extends SQLiteOpenHelper {
        final Context context;

        Helper(Context context) {
            // Database file and schema version 1. onUpgrade does nothing, so raising the version
            // alone changes no table.
            super(context, "alive_detected_report.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " report_time INTEGER NOT NULL, content TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static synchronized SQLiteDatabase db() {
        Context context = AliveDetectorApplication.getContext();
        // A new helper is built on first use, or when the application context object differs from
        // the one the helper holds. Otherwise the same helper and its open database are reused.
        if (helper == null || helper.context != context) {
            helper = new Helper(context);
        }
        return helper.getWritableDatabase();
    }

    public void insert(DetectionResult result) {
        ContentValues values = new ContentValues();
        values.put("report_time", System.currentTimeMillis());
        values.put("content", new Gson().toJson(result));
        db().insert(TABLE, null, values);
    }

    /** The time of the newest record, 0 when there is none. */
    public long queryLatestTime() {
        return DatabaseUtils.longForQuery(db(), "SELECT IFNULL(MAX(report_time), 0) FROM " + TABLE, null);
    }

    /** The records stored up to the given time, oldest first. */
    public JSONArray queryRecords(String time) {
        JSONArray array = new JSONArray();
        // The time is bound as text. SQLite applies report_time's INTEGER affinity to it, so a
        // string such as "42" compares as the number 42.
        try (Cursor cursor = db().rawQuery("SELECT content FROM " + TABLE
                + " WHERE report_time <= ? ORDER BY id", new String[]{time})) {
            while (cursor.moveToNext()) {
                array.put(new JSONObject(cursor.getString(0)));
            }
        } catch (JSONException e) {
            // A single row that is not valid JSON aborts the whole read with an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
        return array;
    }

    public int getRecordCount() {
        return (int) DatabaseUtils.queryNumEntries(db(), TABLE);
    }

    /** Deletes the given number of oldest records. */
    public void deleteRecords(int count) {
        // The subquery selects the count lowest ids, and count 0 deletes nothing. A negative count
        // makes SQLite's LIMIT unbounded, which deletes every row.
        db().delete(TABLE, "id IN (SELECT id FROM " + TABLE + " ORDER BY id LIMIT ?)",
                new String[]{String.valueOf(count)});
    }
}
