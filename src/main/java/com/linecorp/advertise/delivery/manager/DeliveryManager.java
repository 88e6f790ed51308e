package com.linecorp.advertise.delivery.manager;

import com.linecorp.advertise.delivery.bo.DeliveryService;
import com.linecorp.advertise.util.ForegroundMonitor;
import com.linecorp.advertise.util.ForegroundListener;

/**
 * Ties pending uploads to the foreground monitor's notifications.
 */
public class DeliveryManager implements ForegroundListener {
    private DeliveryService deliveryService;
    private ForegroundMonitor foregroundMonitor;

    public DeliveryManager(DeliveryService deliveryService, ForegroundMonitor foregroundMonitor) {
        assert deliveryService != null;
        assert foregroundMonitor != null;

        this.deliveryService = deliveryService;
        this.foregroundMonitor = foregroundMonitor;
    }

    /**
     * Must be called once after construction; until then onForeground never fires.
     */
    public final void register() {
        foregroundMonitor.addListener(this);
    }

    @Override
    public final void onForeground() {
        deliveryService.uploadPending();
    }
}
