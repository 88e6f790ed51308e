/*
 * A Runnable that, when an executor runs it, removes the given stored events through the owner's
 * sqliteDao. The list is kept as passed, not copied.
 */
package com.linecorp.advertise.conversion.dao;

import java.util.List;

import com.linecorp.advertise.conversion.db.model.ConversionEvent;

final class DeleteEventsTask implements Runnable {

    private ConversionDao owner;
    private List<ConversionEvent> events;

    DeleteEventsTask(ConversionDao owner, List<ConversionEvent> events) {
        this.owner = owner;
        this.events = events;
    }

    @Override
    public final void run() {
        owner.sqliteDao.deleteEvents(events);
    }
}
