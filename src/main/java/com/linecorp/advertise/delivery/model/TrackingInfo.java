/*
 * Bundles a material with the event type, site key, inventory key and optional gdata that
 * DeliveryEvent copies into an event record. All values except gdata are asserted non-null, and
 * every field is set once in the constructor.
 */
package com.linecorp.advertise.delivery.model;

public class TrackingInfo {


    private final Material material;
    private final EventType eventType;
    private final String siteKey;
    private final String inventoryKey;
    /**
     * May be null; DeliveryEvent leaves it out of the JSON when DeliveryUtils.isNotEmpty rejects
     * it.
     */
    private final String gdata;

    public TrackingInfo(final Material m, final EventType eventType, final String siteKey, final String inventoryKey,
                        final String gdata) {
        assert m != null;
        assert eventType != null;
        assert siteKey != null;
        assert inventoryKey != null;

        this.material = m;
        this.eventType = eventType;
        this.siteKey = siteKey;
        this.inventoryKey = inventoryKey;
        this.gdata = gdata;
    }

    public final Material getMaterial() {
        return this.material;
    }

    public final EventType getEventType() {
        return this.eventType;
    }

    public final String getSiteKey() {
        return this.siteKey;
    }

    public final String getInventoryKey() {
        return this.inventoryKey;
    }

    public final String getGdata() {
        return gdata;
    }
}
