/*
 * Stores one settings string and the time it was saved as two entries in the shared preferences
 * file, and saveSettings writes the pair in one edit.
 */
package com.linecorp.advertise.delivery.db.pref;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.linecorp.advertise.delivery.db.DeliveryDatabase;

public class SettingsPrefs {

    private SharedPreferences preferences;

    public SettingsPrefs(
            final DeliveryDatabase database) {
        assert database != null;
        preferences = database.getPreferences();
        assert preferences != null;
    }

    public final String getSettingsData() {
        return preferences.getString("settings.data", null);
    }

    public final void saveSettings(
            final String data, final Long now) {
        assert data != null;
        assert now != null;
        final Editor edit = preferences.edit();
        if (edit != null) {
            edit.putString("settings.data", data);
            // The time comes from the caller rather than being read here, so the stored value
            // follows the caller's clock.
            edit.putLong("settings.lastTime", now);
            edit.apply();
        }
    }

    /**
     * Returns 0 when settings were never saved, and in that case getSettingsData returns null.
     */
    public final Long getLastTime() {
        return preferences.getLong("settings.lastTime", 0);
    }
}
