/*
 * Creates and holds the two stores used for conversion data: a ConversionDbHelper for the
 * queued-events table, and the SharedPreferences file advertise.conversion.db for referrer state.
 * The getters return the same instances every time.
 */
package com.linecorp.advertise.conversion.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;

import com.linecorp.advertise.conversion.db.sqlite.ConversionDbHelper;

public class ConversionDatabase {

    private ConversionDbHelper openHelper;
    private SharedPreferences preferences;

    public ConversionDatabase(Context context) {
        assert null != context;
        openHelper = new ConversionDbHelper(context);
        // MODE_PRIVATE limits the file to this app.
        preferences = context.getSharedPreferences("advertise.conversion.db", Context.MODE_PRIVATE);
    }

    public final SharedPreferences getPreferences() {
        return preferences;
    }

    public final SQLiteOpenHelper getOpenHelper() {
        return openHelper;
    }
}
