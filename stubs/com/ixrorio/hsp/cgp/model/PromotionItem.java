package com.ixrorio.hsp.cgp.model;

/** Stand-in for the game platform SDK (outside code): one cross-game promotion in a list. */
public class PromotionItem {
	int promotionId;
	String buttonUrl, promotionBannerPortUrl, promotionBannerLandUrl, eventUrl;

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
