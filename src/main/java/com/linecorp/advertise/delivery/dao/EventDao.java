/*
 * Wraps an EventStore so that queries, inserts and deletes run on background executors. Queries
 * use the tertiary pool; inserts and deletes use the secondary pool. Each operation is a small
 * task that reads the package-visible store field and calls the store directly.
 */
package com.linecorp.advertise.delivery.dao;

import com.linecorp.advertise.callback.CompletionCallback;
import com.linecorp.advertise.callback.EntryListCallback;
import com.linecorp.advertise.delivery.db.model.EventPayload;
import com.linecorp.advertise.delivery.db.sqlite.EventStore;
import com.linecorp.advertise.delivery.model.DeliveryEvent;
import com.linecorp.advertise.thread.TaskExecutors;

import java.util.List;

public class EventDao {

    private TaskExecutors threadPool;

    /**
     * Package-visible so that QueryEventsTask, InsertEventTask and DeleteEventsTask can reach the
     * store.
     */
    EventStore store;

    public EventDao(EventStore store, TaskExecutors threadPool) {
        this.store = store;
        this.threadPool = threadPool;
    }

    /**
     * The callback receives at most limit events, as returned by the store, on the executor
     * thread.
     */
    public final void queryEvents(EntryListCallback eventsCallback,
                                  int limit) {
        assert eventsCallback != null;
        threadPool.executeTertiary(new QueryEventsTask(this, limit, eventsCallback));
    }

    /**
     * Delegates to InsertEventTask, which then calls insertEvent on the store.
     */
    public final void insertEvent(final DeliveryEvent event,
                                  CompletionCallback completionCallback) {
        assert event != null;
        threadPool.executeSecondary(new InsertEventTask(this, event, completionCallback));
    }

    /**
     * Delegates to DeleteEventsTask, which then calls deleteEvents on the store.
     */
    public final void deleteEvents(List<EventPayload> events) {
        assert events != null;
        threadPool.executeSecondary(new DeleteEventsTask(this, events));
    }
}
