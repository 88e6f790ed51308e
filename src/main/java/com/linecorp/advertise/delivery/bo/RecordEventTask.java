/*
 * Turns tracking data into a delivery event stamped with the current time and the service's
 * timestamp tracker, then inserts it through the event DAO. RecordCallback then notifies the
 * caller and triggers an upload check.
 */
package com.linecorp.advertise.delivery.bo;

import com.linecorp.advertise.callback.CompletionCallback;
import com.linecorp.advertise.delivery.model.DeliveryEvent;
import com.linecorp.advertise.delivery.model.TrackingInfo;

final class RecordEventTask implements Runnable {

    /**
     * Package-visible so RecordCallback can reach the service and the callback once the insert
     * completes.
     */
    final DeliveryService service;
    private TrackingInfo event;
    final CompletionCallback callback;

    RecordEventTask(final DeliveryService service, final TrackingInfo event,
        final CompletionCallback callback) {
        this.service = service;
        this.event = event;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final DeliveryEvent deliveryEvent = new DeliveryEvent(event, service.timestampTracker, System.currentTimeMillis());
        service.dao.insertEvent(deliveryEvent, new RecordCallback(this));
    }

}
