/*
 * Hands conversion-event storage work to TaskExecutors rather than calling the database directly.
 * Each public method wraps its arguments in a task object that later calls the shared sqliteDao.
 * Loads go to the tertiary executor, and inserts and deletes go to the secondary one. Results come
 * back only through the callbacks.
 */
package com.linecorp.advertise.conversion.dao;

import java.util.List;

import com.linecorp.advertise.callback.CompletionCallback;
import com.linecorp.advertise.callback.EntryListCallback;
import com.linecorp.advertise.conversion.db.model.ConversionEvent;
import com.linecorp.advertise.conversion.db.sqlite.ConversionSqlDao;
import com.linecorp.advertise.conversion.model.ConversionPayload;
import com.linecorp.advertise.thread.TaskExecutors;

public class ConversionDao {

    private TaskExecutors executor;
    /**
     * Package-private so the task classes can reach the database through their owner reference.
     */
    ConversionSqlDao sqliteDao;

    public ConversionDao(ConversionSqlDao sqliteDao, TaskExecutors executor) {
        this.sqliteDao = sqliteDao;
        this.executor = executor;
    }

    public final void loadEvents(EntryListCallback callback) {
        executor.executeTertiary(new LoadEventsTask(this, callback));
    }

    public final void insertEvent(ConversionPayload model, CompletionCallback callback) {
        executor.executeSecondary(new InsertEventTask(this, model, callback));
    }

    public final void deleteEvents(List<ConversionEvent> events) {
        assert null != events;
        executor.executeSecondary(new DeleteEventsTask(this, events));
    }
}
