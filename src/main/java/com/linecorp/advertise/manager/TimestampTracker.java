package com.linecorp.advertise.manager;

import com.linecorp.advertise.util.ForegroundMonitor;
import com.linecorp.advertise.util.ForegroundListener;

/**
 * Holds a timestamp that is renewed whenever the monitor reports the app in the foreground
 */
public class TimestampTracker implements ForegroundListener {

    private ForegroundMonitor registry;
    private String timestamp;

    public TimestampTracker(ForegroundMonitor registry) {
        assert null != registry;

        this.registry = registry;
        this.registry.addListener(this);

        // The timestamp is set at construction, so it is never null even before the first
        // foreground report.
        timestamp = Long.toString(System.currentTimeMillis());
    }

    /**
     * Returns the current timestamp
     */
    public final String getTimestamp() {
        return timestamp;
    }

    /**
     * Renews the timestamp when the app is reported in the foreground
     */
    @Override
    public final void onForeground() {
        // Each foreground report replaces the value with the current epoch milliseconds as a decimal
        // string.
        timestamp = Long.toString(System.currentTimeMillis());
    }
}
