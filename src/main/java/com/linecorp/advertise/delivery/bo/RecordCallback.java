/*
 * After an event is stored, tells the task's caller it completed, then asks the service to check
 * for pending uploads.
 */
package com.linecorp.advertise.delivery.bo;

import com.linecorp.advertise.callback.CompletionCallback;

final class RecordCallback implements CompletionCallback {

    private RecordEventTask task;

    RecordCallback(final RecordEventTask task) {
        this.task = task;
    }

    @Override
    public final void onComplete() {
        task.callback.onComplete();
        task.service.uploadPending();
    }

}
