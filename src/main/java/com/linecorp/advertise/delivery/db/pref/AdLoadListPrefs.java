/*
 * Caches one JSON ad load list per CompoundKey in the shared preferences file, stamped with the
 * time it was saved. Each key's full form prefixes two preference keys, one for the time and one
 * for the JSON, so lists for different keys do not overwrite each other. saveCachedList writes
 * both entries, and loadCachedList returns them only as a pair.
 */
package com.linecorp.advertise.delivery.db.pref;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.linecorp.advertise.delivery.db.DeliveryDatabase;
import com.linecorp.advertise.delivery.db.model.CachedLoadList;
import com.linecorp.advertise.delivery.model.CompoundKey;

public class AdLoadListPrefs {

    private SharedPreferences preferences;

    public AdLoadListPrefs(
            final DeliveryDatabase database) {
        assert database != null;
        preferences = database.getPreferences();
        assert preferences != null;
    }

    /**
     * Joins prefix and key with a dash, so a full key "home" and "ad.loadlist.jsondata" give
     * "home-ad.loadlist.jsondata".
     */
    private static String composeKey(
            final String prefix,
            final String key) {
        return prefix + "-" + key;
    }

    public final CachedLoadList loadCachedList(
            final CompoundKey key) {
        assert key != null;
        CachedLoadList ret = null;
        final String prefix = key.getFullKey();
        final long createdTime = preferences.getLong(
                composeKey(prefix, "ad.loadlist.createdTime"), 0);
        final String jsonData = preferences.getString(
                composeKey(prefix, "ad.loadlist.jsondata"), null);
        // A missing time reads as 0, so a list comes back only when both entries exist; otherwise
        // the caller gets null.
        if (createdTime > 0 && jsonData != null) {
            ret = new CachedLoadList();
            ret.setCreatedTime(createdTime);
            ret.setJsonData(jsonData);
        }
        return ret;
    }

    public final void saveCachedList(
            final CompoundKey key, final String listJson) {
        assert key != null;
        assert listJson != null;
        final Editor edit = preferences.edit();
        if (edit != null) {
            final String prefix = key.getFullKey();
            edit.putLong(
                    composeKey(prefix, "ad.loadlist.createdTime"), System.currentTimeMillis());
            edit.putString(
                    composeKey(prefix, "ad.loadlist.jsondata"), listJson);
            edit.apply();
        }
    }
}
