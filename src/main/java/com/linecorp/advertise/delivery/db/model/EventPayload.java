package com.linecorp.advertise.delivery.db.model;

/**
 * Holds the JSON text of one stored event.
 */
public class EventPayload {

    private String data;

    public final String getData() {
        return data;
    }

    public final void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
