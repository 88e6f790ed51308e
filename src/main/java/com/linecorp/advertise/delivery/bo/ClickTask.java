/*
 * Builds a delivery event from the tracking data, the service's timestamp tracker and the current
 * time. It wraps the event's JSON in one EventPayload, uploads it, and leaves the reply to
 * ClickResponseHandler.
 */
package com.linecorp.advertise.delivery.bo;

import com.linecorp.advertise.callback.CompletionCallback;
import com.linecorp.advertise.delivery.db.model.EventPayload;
import com.linecorp.advertise.delivery.model.DeliveryEvent;
import com.linecorp.advertise.delivery.model.TrackingInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends a single click straight to the uploader as a one-element batch.
 */
final class ClickTask implements Runnable {

    /**
     * Package-visible so ClickResponseHandler can reach the service's DAO and the caller's
     * callback.
     */
    final DeliveryService service;
    private TrackingInfo event;
    final CompletionCallback callback;

    ClickTask(final DeliveryService service, final TrackingInfo event,
        final CompletionCallback callback) {
        this.service = service;
        this.event = event;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The time is read when the task runs on the executor, not when recordClick was called.
        final DeliveryEvent deliveryEvent = new DeliveryEvent(event, service.timestampTracker, System.currentTimeMillis());

        final EventPayload payload = new EventPayload();
        payload.setData(deliveryEvent.toJson());

        final List<EventPayload> payloads = new ArrayList<EventPayload>();
        payloads.add(payload);

        // An exception from starting the upload is dropped here without calling the caller's
        // callback.
        try {
            final ClickResponseHandler handler = new ClickResponseHandler(this, deliveryEvent);
            service.uploader.uploadEvents(payloads, handler);
        } catch (final Exception e) {
            // ignore
        }
    }

}
