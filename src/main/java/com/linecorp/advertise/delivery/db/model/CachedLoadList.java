/*
 * Holds a cached ad load list as AdLoadListPrefs returns it: the JSON text plus the time in
 * milliseconds when it was saved. Both fields start null.
 */
package com.linecorp.advertise.delivery.db.model;

public final class CachedLoadList {

    private Long createdTime;
    private String jsonData;

    public final Long getCreatedTime() {
        return createdTime;
    }

    public final void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public final void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public final String getJsonData() {
        return jsonData;
    }
}
