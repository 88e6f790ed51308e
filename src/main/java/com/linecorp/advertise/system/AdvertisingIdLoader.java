/*
 * Fetches the advertising id and tracking state by giving a shared request to a task on the
 * quinary executor and waiting on a latch. It then copies the request's fields into its own, which
 * the getters return. Call fetch before the getters; until then they return null and false.
 */
package com.linecorp.advertise.system;

import android.content.Context;

import com.linecorp.advertise.thread.TaskExecutors;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AdvertisingIdLoader {

    private final Context context;
    private String advertisingId;
    private final TaskExecutors taskExecutors;
    private boolean trackingEnabled;

    public AdvertisingIdLoader(Context context, TaskExecutors taskExecutors) {
        assert context != null;
        this.context = context;
        this.taskExecutors = taskExecutors;
    }

    /**
     * Blocks the calling thread for up to 30 seconds while the advertising id is fetched.
     * @throws InterruptedException
     */
    public final void fetch() throws InterruptedException {
        final AdvertisingIdRequest request = new AdvertisingIdRequest(context, taskExecutors);
        final CountDownLatch latch = new CountDownLatch(1);
        request.executors.executeQuinary(new AdvertisingIdTask(request, latch));
        // await returns after the countdown or after 30 seconds. Either way the fields below are
        // copied from whatever the request holds at that moment.
        latch.await(30, TimeUnit.SECONDS);
        this.advertisingId = request.advertisingId;
        this.trackingEnabled = request.trackingEnabled;
    }

    public final String getAdvertisingId() {
        return this.advertisingId;
    }

    public final boolean isTrackingEnabled() {
        return trackingEnabled;
    }
}
