/*
 * One row of the tblSendEvent queue as CursorMapper builds it. The Column names match that table,
 * and the mapper fills the private fields by reflection through the implicit no-argument
 * constructor.
 */
package com.linecorp.advertise.delivery.db.model;

import com.linecorp.advertise.delivery.db.sqlite.ord.annotation.Column;
import com.linecorp.advertise.delivery.db.sqlite.ord.annotation.PrimaryKey;

public class EventPayload {

    @PrimaryKey
    @Column(name = "ID")
    private Long id;
    @Column(name = "createdTime")
    private Long createdTime;
    @Column(name = "jsonData")
    private String data;

    public final Long getId() {
        return id;
    }

    public final Long getCreatedTime() {
        return createdTime;
    }

    public final String getData() {
        return data;
    }

    public final void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Keeps Object's default text, so no field values are shown.
        return super.toString();
    }
}
