/*
 * Deletes a list of events through the EventDao's store when run on an executor thread.
 */
package com.linecorp.advertise.delivery.dao;

import java.util.List;

final class DeleteEventsTask implements Runnable {

    private EventDao dao;
    private List events;

    DeleteEventsTask(EventDao dao, List events) {
        this.dao = dao;
        this.events = events;
    }

    @Override
    public final void run() {
        dao.store.deleteEvents(events);
    }
}
