/*
 * Serves ad buckets cache-first and refreshes them from the banner API. fetch posts a non-empty
 * cached bucket at once, and also calls the network when there is no cache or the cache is stale.
 * handleResponse parses the reply, saves non-empty results through the DAO and may trigger a
 * config reload. A caller whose cached bucket was already posted is not called again by the
 * network reply.
 */
package com.linecorp.advertise.delivery.bo;

import com.linecorp.advertise.callback.ModelCallback;
import com.linecorp.advertise.config.AdConfigManager;
import com.linecorp.advertise.config.DeliveryUtils;
import com.linecorp.advertise.delivery.dao.AdDao;
import com.linecorp.advertise.delivery.dao.BannerApi;
import com.linecorp.advertise.delivery.model.Bucket;
import com.linecorp.advertise.delivery.model.CompoundKey;
import com.linecorp.advertise.network.Response;
import com.linecorp.advertise.thread.TaskExecutors;

import java.util.Map;

public class DeliveryFetcher {

    /**
     * Package-visible so AdDeliveryTask can start the cache lookup through it.
     */
    AdDao dao;
    private BannerApi bannerApi;
    private AdConfigManager config;
    private TaskExecutors executor;

    public DeliveryFetcher(final AdDao dao, final BannerApi bannerApi, final AdConfigManager config,
        final TaskExecutors executor) {
        assert config != null;
        this.dao = dao;
        this.bannerApi = bannerApi;
        this.config = config;
        this.executor = executor;
    }

    private void postResult(final ModelCallback callback, final Bucket bucket) {
        executor.execute(new DeliveryCallbackTask(callback, bucket));
    }

    final void handleResponse(final ModelCallback callback, final CompoundKey request, final Bucket cached,
        final Response response) {
        Bucket bucket;
        if (response.isSuccess()) {
            try {
                final String json = response.getText();
                bucket = Bucket.fromJson(json, System.currentTimeMillis());
                if (!bucket.isEmpty()) {
                    dao.saveAdAsync(request, json);
                    final Map<String, String> headers = response.getHeaders();
                    // config update check
                    if (headers != null && DeliveryUtils.equalsNullSafe("Y", headers.get("x-adp-update-config"))) {
                        config.requestConfig();
                    }

                }
            } catch (final Exception e) {
                // A parse or save failure yields an empty bucket instead of passing the exception
                // on.
                bucket = new Bucket();
            }
        } else {
            bucket = new Bucket();
        }

        // When fetch has already posted the cached bucket, the fresh result is only stored, not
        // delivered.
        if (cached == null || cached.isEmpty()) {
            postResult(callback, bucket);
        }
    }

    final void fetch(final CompoundKey request, final ModelCallback callback, final Bucket cached) {
        // First Layer. Return the backup
        if (cached != null && !cached.isEmpty()) {
            postResult(callback, cached);
        }

        // Second Layer. Network fetch
        if (cached == null || cached.isEmpty() || System.currentTimeMillis() - cached.getReceivedTime() > cached.getExpire() * 1000) {
            final long revision = config.getConfig().getRevision();
            bannerApi.requestBanner(request, revision, new ResponseHandler(this, request, cached, callback));
        }
    }
}
