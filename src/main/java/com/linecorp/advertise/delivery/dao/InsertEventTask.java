/*
 * Inserts one event into the store, then signals completion.
 */
package com.linecorp.advertise.delivery.dao;

import com.linecorp.advertise.callback.CompletionCallback;
import com.linecorp.advertise.delivery.model.DeliveryEvent;

final class InsertEventTask implements Runnable {
    private EventDao dao;
    private DeliveryEvent event;
    private CompletionCallback callback;

    InsertEventTask(EventDao dao, DeliveryEvent event,
                    CompletionCallback callback) {
        this.dao = dao;
        this.event = event;
        this.callback = callback;
    }

    @Override
    public final void run() {
        dao.store.insertEvent(event);
        // Called on the executor thread only after insertEvent returns; if the insert throws,
        // completion is never signalled.
        callback.onComplete();
    }
}
