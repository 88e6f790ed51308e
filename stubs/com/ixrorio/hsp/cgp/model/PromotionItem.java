package com.ixrorio.hsp.cgp.model;

import java.util.Map;

/** Stand-in for the game platform SDK (outside code): one cross-game promotion in a list. */
public class PromotionItem {
	int promotionId;
	String buttonUrl, promotionBannerPortUrl, promotionBannerLandUrl, eventUrl;

	/** The promotion of that id in the settings (promotion.&lt;id&gt;.buttonUrl, ...); a missing URL is empty. */
	public PromotionItem(int promotionId, Map<String, Object> settings) {
		String prefix = "promotion." + promotionId + ".";
		this.promotionId = promotionId;
		buttonUrl = (String) settings.getOrDefault(prefix + "buttonUrl", "");
		promotionBannerPortUrl = (String) settings.getOrDefault(prefix + "bannerPortUrl", "");
		promotionBannerLandUrl = (String) settings.getOrDefault(prefix + "bannerLandUrl", "");
		eventUrl = (String) settings.getOrDefault(prefix + "eventUrl", "");
	}

	public int getPromotionId() {
		return promotionId;
	}

	public String getButtonUrl() {
		return buttonUrl;
	}

	public String getPromotionBannerPortUrl() {
		return promotionBannerPortUrl;
	}

	public String getPromotionBannerLandUrl() {
		return promotionBannerLandUrl;
	}

	public String getEventUrl() {
		return eventUrl;
	}
}
