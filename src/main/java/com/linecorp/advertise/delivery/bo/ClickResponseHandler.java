/*
 * Handles the upload reply for a single click. Success completes the click's callback at once,
 * while failure marks the event as an invalid click and stores it through the event DAO, with
 * ClickCallback receiving the insert's result.
 */
package com.linecorp.advertise.delivery.bo;

import com.linecorp.advertise.delivery.model.DeliveryEvent;
import com.linecorp.advertise.network.Request;
import com.linecorp.advertise.network.Response;
import com.linecorp.advertise.network.ResponseListener;

final class ClickResponseHandler implements ResponseListener {

    final ClickTask task;
    private DeliveryEvent event;

    ClickResponseHandler(final ClickTask task, final DeliveryEvent event) {
        this.task = task;
        this.event = event;
    }

    @Override
    public final void onResponse(final Request request, final Response response) {
        if (response.isSuccess()) {
            task.callback.onComplete();
        } else {
            event.markInvalidClick();
            task.service.dao.insertEvent(event, new ClickCallback(this));
        }
    }

}
