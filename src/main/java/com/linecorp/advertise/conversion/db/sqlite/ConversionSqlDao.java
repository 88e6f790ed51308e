/*
 * Reads, inserts and deletes rows of tblSendConversion through the helper taken from
 * ConversionDatabase. Every method catches and discards any Exception. A failure therefore shows
 * up as an empty list or as no change, never as an error to the caller.
 */
package com.linecorp.advertise.conversion.db.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;
import java.util.List;

import com.linecorp.advertise.conversion.db.ConversionDatabase;
import com.linecorp.advertise.conversion.db.model.ConversionEvent;
import com.linecorp.advertise.delivery.db.sqlite.ord.CursorMapper;

public class ConversionSqlDao {

    private SQLiteOpenHelper helper;

    public ConversionSqlDao(ConversionDatabase database) {
        assert null != database;
        this.helper = database.getOpenHelper();
        assert null != this.helper;
    }

    // tblSendConversion
    public final List<ConversionEvent> selectEvents(int limit) {
        // Created before the try so that a failure returns this list instead of propagating.
        List<ConversionEvent> dbList = new ArrayList<ConversionEvent>();
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            assert null != db;
            // The assert above runs only when assertions are enabled; this check handles the null
            // case otherwise.
            if (db == null) {
                return dbList;
            }

            Cursor cursor = null;
            try {
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables("tblSendConversion");
                // Oldest rows come first, capped by limit passed as a string; a limit of 10 reads
                // at most 10 rows.
                cursor = builder.query(db, null, null, null, null, null, "createdTime ASC", Integer.toString(limit));
                dbList.addAll(CursorMapper.mapCursor(cursor, ConversionEvent.class));
            } finally {
                // Closed in finally so the cursor is released even when mapping throws.
                if (cursor != null) {
                    cursor.close();
                }
            }

        } catch (Exception e) {
            // ignore
        }
        return dbList;
    }

    // tblSendConversion
    public final void insertEvent(String jsonData) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            assert null != db;
            if (db != null) {
                ContentValues values = new ContentValues();
                values.put("jsonData", jsonData);
                // The insert time becomes createdTime, which selectEvents ordering and cvTsDelta
                // rely on.
                values.put("createdTime", Long.valueOf(System.currentTimeMillis()));
                db.insert("tblSendConversion", null, values);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    // tblSendConversion
    public final void deleteEvents(List<ConversionEvent> events) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            assert null != db;

            // An empty list runs no statement.
            if (db != null && events.size() != 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("ID IN (");

                // Builds the clause inline; for example, ids 3, 7 and 9 give ID IN (3, 7, 9), so
                // no where arguments are bound.
                int i = 0;
                for (ConversionEvent event : events) {
                    if (i > 0) {
                        sb.append(", ");
                    }
                    sb.append(event.getId());
                    i++;
                }
                sb.append(")");
                String where = sb.toString();
                db.delete("tblSendConversion", where, null);
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
