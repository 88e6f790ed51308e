/*
 * Decides whether a batch of stored events is uploaded now. An empty batch is never uploaded.
 * Otherwise the batch goes when its size reaches the config's high watermark, or when its first
 * entry is at least the configured interval old; UploadResponseHandler deletes the batch after a
 * successful reply.
 */
package com.linecorp.advertise.delivery.bo;

import com.linecorp.advertise.callback.EntryListCallback;
import com.linecorp.advertise.config.AdConfig;
import com.linecorp.advertise.delivery.db.model.EventPayload;

import java.util.List;

final class UploadCheckCallback implements EntryListCallback<EventPayload> {

    final DeliveryService service;

    UploadCheckCallback(final DeliveryService service) {
        this.service = service;
    }

    @Override
    public final void onEntries(final List<EventPayload> records) {
        boolean shouldUpload = false;

        if (records.size() > 0) {
            final AdConfig conf = service.config.getConfig();
            final int waterMark = conf.getLogSendHighWMCount();
            if (records.size() >= waterMark) {
                shouldUpload = true;
            } else {
                final long now = System.currentTimeMillis();
                final int interval = conf.getLogSendIntervalTime();
                final Long entryTimestamp = records.get(0).getCreatedTime();
                // The interval is in seconds: with interval 30, a first entry created 31 000 ms
                // ago triggers the upload, and one created 29 000 ms ago does not.
                shouldUpload = (now - entryTimestamp) >= 1000 * interval;
            }
        }

        if (shouldUpload) {
            // Exceptions from starting the upload are dropped, and the events stay stored for a
            // later check.
            try {
                final UploadResponseHandler handler = new UploadResponseHandler(this, records);
                service.uploader.uploadEvents(records, handler);
            } catch (final Exception e) {
                // ignore
            }
        }
    }
}
