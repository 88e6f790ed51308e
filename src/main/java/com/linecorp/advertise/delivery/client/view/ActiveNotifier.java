/*
 * Runnable that LineADView posts to its handler after an ad turns active; when run, it reads the
 * view's event listener and current ad.
 */
package com.linecorp.advertise.delivery.client.view;

import com.linecorp.advertise.delivery.client.model.AdContentModel;

final class ActiveNotifier implements Runnable {

    private LineADView view;

    ActiveNotifier(LineADView view) {
        this.view = view;
    }

    @Override
    public void run() {
        LineADEventListener listener = this.view.eventListener;
        AdContentModel ad = this.view.currentAd;
    }
}
