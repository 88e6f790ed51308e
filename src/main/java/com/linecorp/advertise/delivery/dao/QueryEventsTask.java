/*
 * Loads up to the given limit of events from the store and passes the list to the callback on the
 * executor thread.
 */
package com.linecorp.advertise.delivery.dao;

import com.linecorp.advertise.callback.EntryListCallback;
import com.linecorp.advertise.delivery.db.model.EventPayload;

import java.util.List;

final class QueryEventsTask implements Runnable {

    private EventDao dao;
    private int limit;
    private EntryListCallback callback;

    QueryEventsTask(EventDao dao, int limit, EntryListCallback callback) {
        this.dao = dao;
        this.limit = limit;
        this.callback = callback;
    }

    @Override
    public final void run() {
        List<EventPayload> events = dao.store.loadEvents(limit);
        callback.onEntries(events);
    }
}
