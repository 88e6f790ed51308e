/*
 * Tracked event kinds; getCode gives the short code that DeliveryEvent writes as its eventType
 * value.
 */
package com.linecorp.advertise.delivery.model;

public enum EventType {
    Impression("IM"),
    ActiveView("AV"),
    Click("CL");

    private final String code;

    private EventType(final String code) {
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }
}
