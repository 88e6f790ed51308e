package com.linecorp.advertise.delivery.manager;

import com.linecorp.advertise.delivery.bo.DeliveryService;
import com.linecorp.advertise.util.ForegroundMonitor;
import com.linecorp.advertise.util.IdleListener;

/**
 * Ties pending uploads to idle notifications from the foreground monitor.
 */
public class DeliveryManager implements IdleListener {
    private DeliveryService deliveryService;
    private ForegroundMonitor foregroundMonitor;

    public DeliveryManager(DeliveryService deliveryService, ForegroundMonitor foregroundMonitor) {
        assert deliveryService != null;
        assert foregroundMonitor != null;

        this.deliveryService = deliveryService;
        this.foregroundMonitor = foregroundMonitor;
    }

    /**
     * Must be called once after construction; until then onIdle never fires.
     */
    public final void register() {
        foregroundMonitor.addListener(this);
    }

    @Override
    public final void onIdle() {
        deliveryService.uploadPending();
    }
}
