/*
 * Runnable that applies a load result on the view's handler thread. A null or empty list sets
 * status 2 and shows the error state; otherwise only the first ad becomes pending and its image
 * load starts.
 */
package com.linecorp.advertise.delivery.client.view;

import com.linecorp.advertise.delivery.client.model.AdContentModel;

import java.util.List;

final class LoadResultHandler implements Runnable {

    private List ads;

    private AdvertiseListener listener;

    LoadResultHandler(AdvertiseListener listener, List ads) {
        this.listener = listener;
        this.ads = ads;
    }

    @Override
    public void run() {
        if (ads == null || ads.size() <= 0) {
            listener.view.loadingStatus = 2;
            listener.view.renderer.showError();
        } else {
            listener.view.pendingAd = (AdContentModel) ads.get(0);
            listener.view.renderer.loadImage(listener.view.pendingAd);
        }
    }
}
