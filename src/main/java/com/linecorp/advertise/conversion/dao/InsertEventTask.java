/*
 * A Runnable that stores one payload, serialized by toJson, through the owner's sqliteDao and then
 * notifies the callback.
 */
package com.linecorp.advertise.conversion.dao;

import com.linecorp.advertise.callback.CompletionCallback;
import com.linecorp.advertise.conversion.model.ConversionPayload;

final class InsertEventTask implements Runnable {

    private ConversionDao owner;
    private ConversionPayload model;
    private CompletionCallback callback;

    InsertEventTask(ConversionDao owner, ConversionPayload model, CompletionCallback callback) {
        this.owner = owner;
        this.model = model;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // insert event
        owner.sqliteDao.insertEvent(model.toJson());
        // Runs even when the insert failed, because insertEvent swallows its exceptions.
        callback.onComplete();
    }
}
