/*
 * A Runnable that reads a batch of stored events through the owner's sqliteDao and passes them to
 * the callback.
 */
package com.linecorp.advertise.conversion.dao;

import java.util.List;

import com.linecorp.advertise.callback.EntryListCallback;
import com.linecorp.advertise.conversion.db.model.ConversionEvent;

final class LoadEventsTask implements Runnable {

    private ConversionDao owner;
    private EntryListCallback callback;
    private int limit;

    LoadEventsTask(ConversionDao owner, EntryListCallback callback) {
        this.owner = owner;
        // Batch size: selectEvents returns at most the 10 oldest events by createdTime.
        this.limit = 10;
        this.callback = callback;
    }

    @Override
    public final void run() {
        List<ConversionEvent> dbList = owner.sqliteDao.selectEvents(limit);
        callback.onEntries(dbList);
    }
}
