/*
 * Creates the conversionDB schema: tblSendConversion with an autoincrement ID, createdTime and
 * jsonData, plus an index on createdTime for oldest-first reads.
 */
package com.linecorp.advertise.conversion.db.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ConversionDbHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;

    public ConversionDbHelper(Context context) {
        super(context, "conversionDB", null, VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Dropping the table first lets onUpgrade reuse onCreate to rebuild it.
        db.execSQL("drop table if exists " + "tblSendConversion");
        String query = "CREATE TABLE " + "tblSendConversion"
                + "(ID  INTEGER PRIMARY KEY AUTOINCREMENT,createdTime LONG NOT NULL,jsonData TEXT)";
        db.execSQL(query);

        query = "CREATE INDEX tblSendConversion_createdTime" + " ON " + "tblSendConversion"
                + " (createdTime);";
        db.execSQL(query);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops and recreates the table, discarding stored events.
        onCreate(db);
    }
}
