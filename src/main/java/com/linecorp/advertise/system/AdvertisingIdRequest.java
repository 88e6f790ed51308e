/*
 * Holds the inputs and results shared between the loader and the task. The task writes
 * advertisingId and trackingEnabled, and the loader reads them after its latch wait.
 */
package com.linecorp.advertise.system;

import android.content.Context;

import com.linecorp.advertise.thread.TaskExecutors;

final class AdvertisingIdRequest {

    Context context;
    String advertisingId;
    TaskExecutors executors;
    boolean trackingEnabled;

    AdvertisingIdRequest(Context context, TaskExecutors executors) {
        this.context = context;
        this.executors = executors;
    }
}
