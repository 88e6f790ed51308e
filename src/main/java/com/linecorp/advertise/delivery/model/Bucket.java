/*
 * Holds one parsed delivery response: a bucket id, its time, expire and received-time values, and
 * the materials built from it. fromJson turns a JSON string into a Bucket. It creates each
 * Material with the bucket's id, time and expire plus the caller's received time, so every
 * material of a bucket shares those values. All fields are final and set only in the constructors.
 */
package com.linecorp.advertise.delivery.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bucket {
    private final List<Material> materials;
    private final String bucketId;
    private final Long time;
    private final Long expire;
    private final Long receivedTime;

    /**
     * Leaves every field null, so isEmpty returns true and every getter returns null.
     */
    public Bucket() {
        this.materials = null;
        this.bucketId = null;
        this.time = null;
        this.expire = null;
        this.receivedTime = null;
    }

    public Bucket(final List<Material> materials, final String bucketId, final Long time, final Long expire,
                  final Long receivedTime) {
        // These asserts run only when assertions are enabled; otherwise nulls pass through. The
        // materials list itself may be null.
        assert bucketId != null;
        assert time != null;
        assert expire != null;
        assert receivedTime != null;

        this.materials = materials;
        this.bucketId = bucketId;
        this.time = time;
        this.expire = expire;
        this.receivedTime = receivedTime;
    }

    /**
     * True for a null list or a list with no entries. A bucket from fromJson always has a non-null
     * list, so for it only zero materials makes it empty.
     */
    public final boolean isEmpty() {
        return this.materials == null || this.materials.size() == 0;
    }

    public static Bucket fromJson(final String json, final Long received) throws JSONException {
        final List<Material> materials = new ArrayList<>();

        final JSONObject jobj = new JSONObject(json);
        // optString and optLong return an empty string and 0 when a key is absent, so a missing
        // bucketId, time or expire becomes "" or 0 rather than null.
        final String bucketId = jobj.optString("bucketId");
        final Long time = jobj.optLong("time");
        final Long expire = jobj.optLong("expire");

        final JSONArray jarr = jobj.optJSONArray("materials");
        // A missing or empty materials array leaves the list empty. Each element must be a JSON
        // object, or the cast throws ClassCastException.
        if (jarr != null && jarr.length() > 0) {
            for (int i = 0; i < jarr.length(); i++) {
                final JSONObject o = (JSONObject) (jarr.get(i));
                // The received time is kept by the material, while expire is passed but not
                // stored.
                final Material material = new Material(o, bucketId, time, expire, received);
                materials.add(material);
            }
        }

        return new Bucket(materials, bucketId, time, expire, received);
    }

    public final List<Material> getMaterials() {
        return this.materials;
    }

    public final String getBucketId() {
        return this.bucketId;
    }

    public final Long getTime() {
        return this.time;
    }

    public final Long getExpire() {
        return this.expire;
    }

    public final Long getReceivedTime() {
        return this.receivedTime;
    }

    @Override
    public String toString() {
        // Returns Object's default class-name-and-hash text, not the field values.
        return super.toString();
    }
}
