/*
 * A stored row of tblSendConversion, filled through its column annotations. toJson rewrites the
 * saved JSON into the per-event object sent in a report.
 */
package com.linecorp.advertise.conversion.db.model;

import com.linecorp.advertise.config.DeliveryUtils;
import com.linecorp.advertise.delivery.db.sqlite.ord.annotation.Column;
import com.linecorp.advertise.delivery.db.sqlite.ord.annotation.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entity for the Conversion API.
 */
public class ConversionEvent {

    /**
     * Not a column. It starts as N on every instance, and clearInvalidClick sets it to null so
     * that toJson drops the invalCl field.
     */
    private String invalidClick = "N"; // "N" or null
    @PrimaryKey
    @Column(name = "ID")
    private Long id;
    @Column(name = "createdTime")
    private Long createdTime;
    @Column(name = "jsonData")
    private String jsonData;

    public final Long getId() {
        return id;
    }

    /**
     * Emits conversionKey, isFirst, an optional invalCl and ref, and cvTsDelta = now -
     * createdTime. For example, createdTime 1000 and now 4500 give cvTsDelta 3500.
     */
    public final String toJson(long now) {

        String returnData = jsonData;
        // Null or empty jsonData, and JSON that fails to parse, are returned unchanged.
        if (DeliveryUtils.isNotEmpty(jsonData)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                String conversionKey = jsonObject.optString("conversionKey");
                // optString yields an empty string for missing keys. In that case ref is skipped,
                // while isFirst is still written as an empty value.
                String ref = jsonObject.optString("ref");
                String isFirst = jsonObject.optString("isFirst");

                // createdTime must be set. A null here throws NullPointerException, which the
                // JSONException handler does not catch.
                long delta = (now - createdTime.longValue());

                StringBuilder sb = new StringBuilder();

                sb.append("{");
                sb.append("\"conversionKey\":\"" + conversionKey + "\",");
                sb.append("\"isFirst\":\"" + isFirst + "\",");
                if (DeliveryUtils.isNotEmpty(invalidClick)) {
                    sb.append("\"invalCl\":\"" + invalidClick + "\",");
                }
                if (DeliveryUtils.isNotEmpty(ref)) {
                    sb.append("\"ref\":\"" + ref + "\",");
                }
                sb.append("\"cvTsDelta\":" + delta);
                sb.append("}");

                returnData = sb.toString();

            } catch (JSONException ex) {
                // ignore
            }
        }

        return returnData;
    }

    public final void clearInvalidClick() {
        this.invalidClick = null;
    }

    public final void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public final void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
