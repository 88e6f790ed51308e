/*
 * Builds one tracking event record from a TrackingInfo and its Material, then writes it out as a
 * JSON object string. The constructor copies site key, event type, inventory key and gdata from
 * the tracking info. It copies bucket id, server time, language key, sdata and created-time string
 * from the material, and takes tsId from the TimestampTracker. markInvalidClick may be called
 * after construction to add a flag before toJson runs.
 */
package com.linecorp.advertise.delivery.model;

import com.linecorp.advertise.config.DeliveryUtils;
import com.linecorp.advertise.manager.TimestampTracker;

public class DeliveryEvent {
    private String tsId;
    private String siteKey;
    private EventType eventType;
    private Long adServerTs;
    private Long eventTsDelta;
    private String bucketId;
    private String inventoryKey;
    private String languageMaterialKey;
    /**
     * Stays null until markInvalidClick; toJson checks only that it is non-null, not its value.
     */
    private Boolean invalidClick;
    private String sdata;
    private String imId;
    private String gdata;

    /**
     * now is unboxed in the subtraction, so a null now or a null receivedTime throws
     * NullPointerException.
     */
    public DeliveryEvent(final TrackingInfo trackingInfo, final TimestampTracker timestampTracker, final Long now) {
        assert trackingInfo != null;
        assert timestampTracker != null;
        final Material material = trackingInfo.getMaterial();
        assert material != null;

        this.tsId = timestampTracker.getTimestamp();
        this.siteKey = trackingInfo.getSiteKey();
        this.eventType = trackingInfo.getEventType();
        this.adServerTs = material.getTime();
        // Delta is now minus the material's receivedTime, e.g. now 1500 and receivedTime 1000 give
        // 500; it is negative if now is earlier.
        this.eventTsDelta = now - material.getReceivedTime();
        this.bucketId = material.getBucketId();
        this.inventoryKey = trackingInfo.getInventoryKey();
        this.languageMaterialKey = material.getLanguageMaterialKey();
        this.sdata = material.getSdata();
        // The imId is the material's current createdTimeString, so it reflects any
        // refreshCreatedTime call made before this event is built.
        this.imId = material.getCreatedTimeString();
        this.gdata = trackingInfo.getGdata();
    }

    public final void markInvalidClick() {
        this.invalidClick = true;
    }

    /**
     * Values are joined in as they are, without escaping. A null string field prints as "null"
     * inside quotes, and a null number prints as bare null. Every entry ends with a comma except
     * sdata, which always comes last so the object closes without a trailing comma.
     */
    public final String toJson() {
        final StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"tsId\":\"").append(this.tsId).append("\",");
        builder.append("\"imId\":\"").append(this.imId).append("\",");
        builder.append("\"siteKey\":\"").append(this.siteKey).append("\",");
        builder.append("\"eventType\":\"").append(this.eventType.getCode()).append("\",");
        builder.append("\"adServerTs\":").append(this.adServerTs).append(",");
        builder.append("\"eventTsDelta\":").append(this.eventTsDelta).append(",");
        builder.append("\"bucketId\":\"").append(this.bucketId).append("\",");
        builder.append("\"inventoryKey\":\"").append(this.inventoryKey).append("\",");

        builder.append("\"languageMaterialKey\":\"").append(this.languageMaterialKey).append("\",");
        if (this.invalidClick != null) {
            // Any earlier call to markInvalidClick emits this fixed entry with value N.
            builder.append("\"invalCl\":\"N\",");
        }
        // gdata appears only when DeliveryUtils.isNotEmpty accepts it.
        if (DeliveryUtils.isNotEmpty(gdata)) {
            builder.append("\"gdata\":\"").append(this.gdata).append("\",");
        }
        builder.append("\"sdata\":\"").append(this.sdata).append("\"");
        builder.append("}");

        return builder.toString();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
