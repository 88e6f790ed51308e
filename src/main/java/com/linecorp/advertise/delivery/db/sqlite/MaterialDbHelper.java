/*
 * Creates the single-table event database, version 1, that EventStore reads and writes.
 */
package com.linecorp.advertise.delivery.db.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class MaterialDbHelper extends SQLiteOpenHelper {

    public MaterialDbHelper(
            final Context context) {
        super(context, "materialDB", null, 1);
    }

    @Override
    public final void onCreate(
            SQLiteDatabase db) {
        // Dropping the table first lets onUpgrade reuse this method to rebuild the table from
        // scratch.
        db.execSQL("drop table if exists tblSendEvent");
        db.execSQL("CREATE TABLE tblSendEvent("
                + "ID  INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "createdTime LONG NOT NULL,"
                + "jsonData TEXT"
                + ")");
        // The index on createdTime serves the oldest-first order that EventStore queries in.
        db.execSQL("CREATE INDEX tblSendEvent_createdTime ON tblSendEvent (createdTime);");
    }

    @Override
    public final void onUpgrade(
            final SQLiteDatabase db,
            final int oldVersion,
            final int newVersion) {
        // Any version change discards all queued events, because the table is recreated.
        this.onCreate(db);
    }
}
