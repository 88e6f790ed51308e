/*
 * Copies each field of a Material into final fields at construction and serves them through the
 * IAdvertiseContent getters, keeping the Material as the source object. Badge and link types are
 * returned as enum constant names, the form AdLauncher parses back into a LinkType. The two
 * resolve methods fill the {adServerTs} and {eventTsDelta} placeholders of the market and landing
 * URLs for a given event time. getLandingUrl and getMarketUrl return the templates unchanged.
 */
package com.linecorp.advertise.delivery.client.model;

import com.linecorp.advertise.api.IAdvertiseContent;
import com.linecorp.advertise.delivery.model.BadgeType;
import com.linecorp.advertise.delivery.model.LinkType;
import com.linecorp.advertise.delivery.model.Material;

public class AdContentModel implements IAdvertiseContent {

    /**
     * 素材の言語キー。
     */
    private final String languageMaterialKey;
    /**
     * タイトル
     */
    private final String title;
    /**
     * サブタイトル
     */
    private final String subTitle;
    /**
     * ランディングページの url
     */
    private final String landingUrl;
    /**
     * 広告画像の url
     */
    private final String imageUrl;
    /**
     * Market インストールページの url
     */
    private final String marketUrl;
    /**
     * 画像幅
     */
    private final Integer imageWidth;
    /**
     * 画像高さ
     */
    private final Integer imageHeight;
    /**
     * バッジ種別
     */
    private final BadgeType badgeType;
    /**
     * リンク種別
     */
    private final LinkType linkType;
    /**
     * Google Play Market の "id" フィールドの値
     */
    private final String appId;
    /**
     * Material time, written as-is into every {adServerTs} placeholder.
     */
    private final Long   adServerTs;
    /**
     * Subtracted from the event time given to a resolve method to produce {eventTsDelta}.
     */
    private final Long   eventTsBase;

    // 元の素材オブジェクト
    private final Object source;

    /**
     * The assert runs only when assertions are enabled; otherwise a null material fails at the
     * first getter call.
     */
    public AdContentModel(Material material) {
        assert material != null;
        this.languageMaterialKey = material.getLanguageMaterialKey();
        this.title = material.getTitle();
        this.subTitle = material.getSubTitle();
        this.landingUrl = material.getLandingUrl();
        this.imageUrl = material.getImageUrl();
        this.marketUrl = material.getMarketUrl();
        this.imageWidth = material.getImageWidth();
        this.imageHeight = material.getImageHeight();
        this.badgeType = material.getBadgeType();
        this.linkType = material.getLinkType();
        this.appId = material.getAppId();
        this.adServerTs = material.getTime();
        // The delta base is the received time. For example, a receivedTime of 1000 and an eventTs
        // of 1500 give {eventTsDelta}=500.
        this.eventTsBase = material.getReceivedTime();

        this.source = material;
    }

    public final Object getSource() {
        return this.source;
    }

    public final String resolveMarketUrl(long eventTs) {
        return this.replaceTokens(marketUrl, eventTs);
    }

    /**
     * AdLauncher passes the current time here, so the delta measures the time from receipt to
     * opening.
     */
    public final String resolveLandingUrl(long eventTs) {
        return this.replaceTokens(landingUrl, eventTs);
    }

    /**
     * Reassigns only the local parameter, so the fields keep their templates and each call
     * resolves afresh. Example: with adServerTs 1000, "t={adServerTs}" becomes "t=1000"; a URL
     * with neither placeholder is returned as is.
     */
    private String replaceTokens(String baseUrl, long eventTs) {
        if (baseUrl.contains("{adServerTs}")) {
            baseUrl = baseUrl.replace("{adServerTs}", String.valueOf(adServerTs));
        }
        if (baseUrl.contains("{eventTsDelta}")) {
            // replace substitutes every occurrence, and an eventTs before the received time gives
            // a negative delta, e.g. 900 - 1000 = -100.
            baseUrl = baseUrl.replace("{eventTsDelta}", String.valueOf(eventTs - eventTsBase));
        }
        return baseUrl;
    }

    @Override
    public String getAppId() {
        return this.appId;
    }

    @Override
    public String getBadgeType() {
        return this.badgeType.name();
    }

    @Override
    public Integer getImageHeight() {
        return this.imageHeight;
    }

    @Override
    public String getImageUrl() {
        return this.imageUrl;
    }

    @Override
    public Integer getImageWidth() {
        return this.imageWidth;
    }

    @Override
    public String getLandingUrl() {
        return this.landingUrl;
    }

    @Override
    public String getLanguageMaterialKey() {
        return this.languageMaterialKey;
    }

    @Override
    public String getLinkType() {
        return this.linkType.name();
    }

    @Override
    public String getMarketUrl() {
        return this.marketUrl;
    }

    @Override
    public String getSubTitle() {
        return this.subTitle;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
