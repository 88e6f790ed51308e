/*
 * Keeps a queue of delivery events in the tblSendEvent SQLite table. insertEvent appends an event
 * as JSON with the current time. loadEvents reads the oldest events back as EventPayload rows
 * through CursorMapper. deleteEvents removes rows by their IDs, so a caller can load a batch,
 * handle it, and then delete that same batch. All three methods swallow exceptions: a failed load
 * yields an empty list, and a failed write does nothing.
 */
package com.linecorp.advertise.delivery.db.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.linecorp.advertise.delivery.db.DeliveryDatabase;
import com.linecorp.advertise.delivery.db.model.EventPayload;
import com.linecorp.advertise.delivery.db.sqlite.ord.CursorMapper;
import com.linecorp.advertise.delivery.model.DeliveryEvent;

import java.util.ArrayList;
import java.util.List;

public class EventStore {

    private SQLiteOpenHelper helper;

    public EventStore(
            final DeliveryDatabase database) {
        assert database != null;
        helper = database.getSqliteHelper();
        assert helper != null;
    }

    public final List<EventPayload> loadEvents(final int limit) {
        final List<EventPayload> ret = new ArrayList<EventPayload>();
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            assert db != null;
            // The assert runs only when assertions are enabled, so this test is what actually
            // guards against a null database.
            if (db == null) {
                return ret;
            }
            Cursor cursor = null;
            try {
                SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
                queryBuilder.setTables("tblSendEvent");
                cursor = queryBuilder.query(db,
                        null, null, null, null, null,
                        "createdTime ASC", Integer.toString(limit));
                List<EventPayload> items = CursorMapper.mapCursor(cursor, EventPayload.class);
                ret.addAll(items);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception ignore) {
            // ignore
        }
        return ret;
    }

    public final void insertEvent(
            final DeliveryEvent event) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            assert db != null;
            if (db != null) {
                final String data = event.toJson();
                final ContentValues content = new ContentValues();
                content.put("jsonData", data);
                // This insert time drives the oldest-first order that loadEvents uses.
                content.put("createdTime", System.currentTimeMillis());
                db.insert("tblSendEvent", null, content);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public final void deleteEvents(
            final List<EventPayload> events) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            assert db != null;
            // An empty list deletes nothing and skips the database call.
            if (db != null && events.size() != 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("ID IN (");
                for (int i = 0; i < events.size(); i++) {
                    if (i > 0) {
                        sb.append(", ");
                    }
                    sb.append(events.get(i).getId());
                }
                sb.append(")");
                // For rows with IDs 3, 7 and 9 the clause is "ID IN (3, 7, 9)", which removes just
                // those rows in one statement.
                db.delete("tblSendEvent", sb.toString(), null);
            }
        } catch (Exception ignore) {
            // ignore
        }
    }
}
