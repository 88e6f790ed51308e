/*
 * Stores install-referrer state in ConversionDatabase's shared preferences under two keys: the
 * referrer string, and a flag recording that app install was called.
 */
package com.linecorp.advertise.conversion.db.pref;

import android.content.SharedPreferences;

import com.linecorp.advertise.conversion.db.ConversionDatabase;

public class ReferrerPreferences {

    private SharedPreferences preferences;

    public ReferrerPreferences(ConversionDatabase database) {
        assert null != database;
        this.preferences = database.getPreferences();
    }

    public final String getReferrerData() {
        // Null until a referrer is saved; ReferrerMapper turns that null into an error.
        return preferences.getString("referrer.data", null);
    }

    public final void setReferrerData(String referrerData) {
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null) {
            editor.putString("referrer.data", referrerData);
            // apply writes to disk in the background.
            editor.apply();
        }
    }

    public final boolean isAppInstallCalled() {
        return preferences.getBoolean("referrer.app_install_called", false);
    }

    public final void markAppInstalled() {
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null) {
            // Only ever set to true; nothing here clears it.
            editor.putBoolean("referrer.app_install_called", true);
            editor.apply();
        }
    }
}
