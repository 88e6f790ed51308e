/*
 * Delivery kinds, each carrying a two-letter code returned by getCode.
 */
package com.linecorp.advertise.delivery.model;

public enum DeliveryType {
    SHOWCASE("ad"),
    STATS("as");

    private String code;

    DeliveryType(String code) {
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }
}
