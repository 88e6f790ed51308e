/*
 * Caches ad bucket JSON in preferences under a CompoundKey. Asynchronous reads run a LoadAdTask on
 * the tertiary executor, which calls loadAd and passes the result to a ModelCallback on that
 * worker thread. Asynchronous writes run a SaveAdTask on the secondary executor, which calls
 * saveAd.
 */
package com.linecorp.advertise.delivery.dao;

import com.linecorp.advertise.callback.ModelCallback;
import com.linecorp.advertise.delivery.db.model.CachedLoadList;
import com.linecorp.advertise.delivery.db.pref.AdLoadListPrefs;
import com.linecorp.advertise.delivery.model.Bucket;
import com.linecorp.advertise.delivery.model.CompoundKey;
import com.linecorp.advertise.thread.TaskExecutors;

import org.json.JSONException;

public class AdDao {

    private TaskExecutors threadPool;

    private AdLoadListPrefs prefDb;

    public AdDao(AdLoadListPrefs db, TaskExecutors threadPool) {
        this.prefDb = db;
        this.threadPool = threadPool;
    }

    /**
     * Returns null when nothing is stored for the key or when the stored JSON fails to parse.
     * Otherwise it builds a Bucket from the JSON and the record's creation time.
     */
    final Bucket loadAd(CompoundKey key) {
        CachedLoadList record = prefDb.loadCachedList(key);
        Bucket bucket = null;

        if (record != null) {
            try {
                Long timestamp = record.getCreatedTime();
                bucket = Bucket.fromJson(record.getJsonData(), timestamp);
            } catch (JSONException e) {
            }
        }
        return bucket;
    }

    /**
     * The callback runs on an executor thread, not the caller's, and may receive null when no
     * usable bucket exists.
     */
    public final void fetchAdAsync(CompoundKey key,
                                   final ModelCallback callback) {
        assert key != null;
        threadPool.executeTertiary(new LoadAdTask(this, key, callback));
    }

    public final void saveAdAsync(final CompoundKey key,
                                  final String cachedJson) {
        assert key != null;
        assert cachedJson != null;
        threadPool.executeSecondary(new SaveAdTask(this, key, cachedJson));
    }

    final void saveAd(final CompoundKey key,
                      final String cachedJson) {
        assert key != null;
        assert cachedJson != null;
        prefDb.saveCachedList(key, cachedJson);
    }
}
