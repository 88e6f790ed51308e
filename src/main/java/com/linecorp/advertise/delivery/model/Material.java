/*
 * Holds one creative parsed from a JSON object in a bucket's materials array, plus values passed
 * in from the bucket: its id, time and received time. Absent JSON keys fall back to library
 * defaults or to the enums' fallback constants rather than null. The created time is the
 * wall-clock time at construction. refreshCreatedTime replaces only its string form, which
 * DeliveryEvent uses as the imId.
 */
package com.linecorp.advertise.delivery.model;

import org.json.JSONObject;

public class Material {
    private final String languageMaterialKey;
    private final LinkType linkType;
    private final String appId;
    private final String title;
    private final String subTitle;
    private final String landingUrl;
    private final String imageUrl;
    private final String marketUrl;

    private final BadgeType badgeType;

    private final Integer imageWidth;
    private final Integer imageHeight;

    private final Double weight;
    private final String sdata;

    // not in JSONObject but added internally
    private final String bucketId;
    private final Long time;
    private final Long createdTime;
    /**
     * Not final, unlike createdTime, because refreshCreatedTime replaces it.
     */
    private String createdTimeString;
    private final Long receivedTime;

    /**
     * The expire argument is only asserted non-null and never stored; receivedTime is the value
     * kept.
     */
    public Material(final JSONObject source, final String bucketId, final Long time, final Long expire,
                    final Long receivedTime) {
        assert source != null;
        assert bucketId != null;
        assert time != null;
        assert expire != null;
        assert receivedTime != null;

        // optString returns an empty string for an absent key, so these text fields are never
        // null.
        this.languageMaterialKey = source.optString("languageMaterialKey");
        // A missing badgeType yields an empty string, which BadgeType.parse maps to Nothing;
        // unknown text maps to Nothing too.
        this.badgeType = BadgeType.parse(source.optString("badgeType"));
        // A missing linkType defaults to the text NONE, which parses to NONE; unknown values also
        // give NONE.
        this.linkType = LinkType.parse(source.optString("linkType", LinkType.NONE.name()));
        this.appId = source.optString("appId");
        MaterialType.parse(source.optString("materialType"));
        this.title = source.optString("title");
        this.subTitle = source.optString("subTitle");
        this.landingUrl = source.optString("landingUrl");
        this.imageUrl = source.optString("imageUrl");
        this.marketUrl = source.optString("marketUrl");
        // optInt returns 0 for a missing or non-numeric value, so width and height are never null.
        this.imageWidth = source.optInt("imageWidth");
        this.imageHeight = source.optInt("imageHeight");
        // optDouble returns NaN when weight is missing or not a number.
        this.weight = source.optDouble("weight");
        this.sdata = source.optString("sdata");

        this.bucketId = bucketId;
        this.time = time;
        // Taken from the wall clock at construction, not from the JSON or the bucket.
        this.createdTime = System.currentTimeMillis();
        this.createdTimeString = Long.toString(this.createdTime);
        this.receivedTime = receivedTime;
    }

    public final String getLanguageMaterialKey() {
        return languageMaterialKey;
    }

    public final LinkType getLinkType() {
        return linkType;
    }

    public final String getAppId() {
        return appId;
    }

    public final String getTitle() {
        return title;
    }

    public final String getSubTitle() {
        return subTitle;
    }

    public final String getLandingUrl() {
        return landingUrl;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getMarketUrl() {
        return marketUrl;
    }

    public final BadgeType getBadgeType() {
        return badgeType;
    }

    public final Integer getImageWidth() {
        return imageWidth;
    }

    public final Integer getImageHeight() {
        return imageHeight;
    }

    public final Double getWeight() {
        return weight;
    }

    public final String getSdata() {
        return sdata;
    }

    public final String getBucketId() {
        return bucketId;
    }

    public final Long getTime() {
        return time;
    }

    public final Long getCreatedTime() {
        return createdTime;
    }

    public final String getCreatedTimeString() {
        return createdTimeString;
    }

    /**
     * Sets the string to the current time but leaves createdTime as it was, so the two can differ
     * afterward. For example, created at 1000 and refreshed at 1500, getCreatedTime gives 1000 and
     * getCreatedTimeString gives "1500".
     */
    public final void refreshCreatedTime() {
        this.createdTimeString = Long.toString(System.currentTimeMillis());
    }

    public final Long getReceivedTime() {
        return receivedTime;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
