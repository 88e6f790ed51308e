/*
 * Removes an uploaded batch from the event DAO only when the upload reply is successful. On
 * failure the records are not deleted, so a later upload check can pick them up.
 */
package com.linecorp.advertise.delivery.bo;

import com.linecorp.advertise.network.Request;
import com.linecorp.advertise.network.Response;
import com.linecorp.advertise.network.ResponseListener;

import java.util.List;

final class UploadResponseHandler implements ResponseListener {

    private UploadCheckCallback callback;
    private List records;

    UploadResponseHandler(final UploadCheckCallback callback, final List records) {
        this.callback = callback;
        this.records = records;
    }

    @Override
    public final void onResponse(final Request request, final Response response) {
        if (response.isSuccess()) {
            callback.service.dao.deleteEvents(records);
        }
    }

}
