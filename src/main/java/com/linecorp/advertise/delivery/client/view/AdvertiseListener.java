/*
 * Receives delivery-client events for LineADView. Only load results are acted on: each is wrapped
 * in a LoadResultHandler and posted to the view's handler, so it is applied on that handler's
 * thread.
 */
package com.linecorp.advertise.delivery.client.view;

import com.linecorp.advertise.api.IAdvertiseContent;
import com.linecorp.advertise.api.IAdvertiseEventListener;
import com.linecorp.advertise.api.LineAdvertiseClientError;

import java.util.List;

final class AdvertiseListener implements IAdvertiseEventListener {

    final LineADView view;

    AdvertiseListener(LineADView view) {
        this.view = view;
    }

    @Override
    public void onError(LineAdvertiseClientError error) {
    }

    @Override
    public void onLoadResult(List<IAdvertiseContent> contents) {
        this.view.handler.post(new LoadResultHandler(this, contents));
    }

    @Override
    public void onSendResult() {
    }
}
