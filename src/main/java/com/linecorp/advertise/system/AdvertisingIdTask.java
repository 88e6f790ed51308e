/*
 * Looks up the advertising id through the Play services client on whichever thread runs this
 * Runnable. It stores the id and tracking flag into the shared request, then releases the latch.
 */
package com.linecorp.advertise.system;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.CountDownLatch;

final class AdvertisingIdTask implements Runnable {

    private AdvertisingIdRequest request;
    private CountDownLatch latch;

    AdvertisingIdTask(AdvertisingIdRequest request, CountDownLatch latch) {
        this.request = request;
        this.latch = latch;
    }

    @Override
    public final void run() {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(request.context);
            if (adInfo != null) {
                // Tracking counts as enabled exactly when the user has not limited ad tracking.
                request.trackingEnabled = !adInfo.isLimitAdTrackingEnabled();
                request.advertisingId = adInfo.getId();
            }
        } catch (Exception e) {
        }
        // The countdown comes after the try block, so the waiting loader is released even when the
        // lookup throws or returns null.
        latch.countDown();
    }
}
