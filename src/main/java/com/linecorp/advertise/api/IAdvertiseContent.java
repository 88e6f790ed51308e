/*
 * Read-only view of one ad item: identifiers, link type, image URL and size, titles, landing and
 * market URLs, badge.
 */
package com.linecorp.advertise.api;

public interface IAdvertiseContent {
	String getAppId();
	String getLanguageMaterialKey();
	String getLinkType();
	String getImageUrl();
	Integer getImageWidth();
	Integer getImageHeight();
	String getTitle();
	String getSubTitle();
	String getLandingUrl();
	String getMarketUrl();
	String getBadgeType();
}
