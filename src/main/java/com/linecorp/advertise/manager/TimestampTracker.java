package com.linecorp.advertise.manager;

import com.linecorp.advertise.util.ForegroundMonitor;
import com.linecorp.advertise.util.IdleListener;

/**
 * Holds a timestamp that is renewed whenever the monitor reports an idle state
 */
public class TimestampTracker implements IdleListener {

    private ForegroundMonitor registry;
    private String timestamp;

    public TimestampTracker(ForegroundMonitor registry) {
        assert null != registry;

        this.registry = registry;
        this.registry.addListener(this);

        // The timestamp is set at construction, so it is never null even before the first idle
        // report.
        timestamp = Long.toString(System.currentTimeMillis());
    }

    /**
     * Returns the current timestamp
     */
    public final String getTimestamp() {
        return timestamp;
    }

    /**
     * Renews the timestamp when the idle state is reported
     */
    @Override
    public final void onIdle() {
        // Each idle report replaces the value with the current epoch milliseconds as a decimal
        // string.
        timestamp = Long.toString(System.currentTimeMillis());
    }
}
