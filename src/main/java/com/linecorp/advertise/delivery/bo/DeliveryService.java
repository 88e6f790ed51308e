/*
 * Front end for ad event logging. recordEvent and recordClick each run a task on the executor.
 * Stored events lead to uploadPending, which queries up to the configured bulk count of events;
 * UploadCheckCallback then uploads them once enough have piled up or the first one is old enough.
 */
package com.linecorp.advertise.delivery.bo;

import com.linecorp.advertise.callback.CompletionCallback;
import com.linecorp.advertise.callback.EntryListCallback;
import com.linecorp.advertise.config.AdConfigManager;
import com.linecorp.advertise.delivery.dao.EventDao;
import com.linecorp.advertise.delivery.dao.EventUploader;
import com.linecorp.advertise.delivery.model.TrackingInfo;
import com.linecorp.advertise.manager.TimestampTracker;
import com.linecorp.advertise.system.DeviceInfo;
import com.linecorp.advertise.thread.TaskExecutors;

public class DeliveryService {

    /**
     * Package-visible so the tasks and callbacks in this package can reach the DAO, uploader,
     * tracker and config directly.
     */
    EventDao dao;
    EventUploader uploader;
    TimestampTracker timestampTracker;
    AdConfigManager config;
    /**
     * Created on the first uploadPending call and reused by each later query.
     */
    private EntryListCallback listCallback;
    private TaskExecutors executor;

    /**
     * Initializes Delivery Service.
     */
    public DeliveryService(final EventDao dao, final EventUploader uploader, final DeviceInfo deviceInfo,
        final TimestampTracker timestampTracker, final AdConfigManager config, final TaskExecutors executor) {
        // deviceInfo is only asserted non-null here and is not stored.
        assert deviceInfo != null;
        assert timestampTracker != null;
        assert config != null;
        this.dao = dao;
        this.uploader = uploader;
        this.timestampTracker = timestampTracker;
        this.config = config;
        this.executor = executor;
    }

    public final void uploadPending() {
        if (listCallback == null) {
            listCallback = new UploadCheckCallback(this);
        }
        // Read from config on each call, so a config reload takes effect on the next query.
        final int bulkCount = config.getConfig().getLogSendBulkCount();
        dao.queryEvents(listCallback, bulkCount);
    }

    public final void recordEvent(final TrackingInfo trackingInfo, final CompletionCallback callback) {
        executor.execute(new RecordEventTask(this, trackingInfo, callback));
    }

    /**
     * Sends the click at once instead of queueing it; the event is stored only when that
     * upload fails.
     */
    public final void recordClick(final TrackingInfo trackingInfo, final CompletionCallback callback) {
        executor.execute(new ClickTask(this, trackingInfo, callback));
    }

}
