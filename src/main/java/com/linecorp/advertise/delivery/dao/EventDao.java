package com.linecorp.advertise.delivery.dao;

import com.linecorp.advertise.callback.CompletionCallback;
import com.linecorp.advertise.callback.EntryListCallback;
import com.linecorp.advertise.delivery.db.model.EventPayload;
import com.linecorp.advertise.delivery.db.sqlite.EventStore;
import com.linecorp.advertise.delivery.model.DeliveryEvent;
import com.linecorp.advertise.thread.TaskExecutors;

import java.util.List;

/**
 * Runs event-store work off the caller's thread: queries on the tertiary executor, writes on the
 * secondary one.
 */
public class EventDao {

    private TaskExecutors threadPool;

    EventStore database;

    public EventDao(EventStore db, TaskExecutors threadPool) {
        this.database = db;
        this.threadPool = threadPool;
    }

    /**
     * The callback runs on a pool thread.
     */
    public final void queryEvents(EntryListCallback eventsCallback,
                                  int limit) {
        assert eventsCallback != null;
        threadPool.executeTertiary(new QueryEventsTask(this, limit, eventsCallback));
    }

    /**
     * Delegates to DeleteEventTask, which then calls insertEvent on the store.
     */
    public final void deleteEvent(final DeliveryEvent event,
                                  CompletionCallback completionCallback) {
        assert event != null;
        threadPool.executeSecondary(new DeleteEventTask(this, event, completionCallback));
    }

    /**
     * Delegates to InsertEventsTask, which then calls deleteEvents on the store.
     */
    public final void insertEvents(List<EventPayload> events) {
        assert events != null;
        threadPool.executeSecondary(new InsertEventsTask(this, events));
    }
}
