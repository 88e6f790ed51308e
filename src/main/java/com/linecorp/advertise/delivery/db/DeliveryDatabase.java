/*
 * Bundles the two storage back ends the delivery code shares: a SQLite helper for the event table
 * and one private SharedPreferences file. Stores such as EventStore, AdLoadListPrefs and
 * SettingsPrefs take this object and use whichever one they need.
 */
package com.linecorp.advertise.delivery.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;

import com.linecorp.advertise.delivery.db.sqlite.MaterialDbHelper;

public class DeliveryDatabase {

    private MaterialDbHelper sqliteHelper;
    private SharedPreferences preferences;

    public DeliveryDatabase(
            final Context context) {
        assert context != null;
        this.sqliteHelper = new MaterialDbHelper(context);
        this.preferences = context.getSharedPreferences(
                "advertise.material.db", Context.MODE_PRIVATE);
    }

    public final SharedPreferences getPreferences() {
        return preferences;
    }

    public final SQLiteOpenHelper getSqliteHelper() {
        return sqliteHelper;
    }
}
