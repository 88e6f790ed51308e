package com.ixrorio.hsp.cgp.model;

import java.util.Map;

/** Stand-in for the game platform SDK (outside code): the promotion running for this member, with its reward. */
public class PromotionInfo {
	int promotionId, typeCode, rewardValue;
	String buttonUrl, bubbleText, promotionBannerLandUrl, promotionBannerPortUrl, rewardCode;

	/**
	 * The promotion of that id in the settings (promotion.&lt;id&gt;.type: 1 a button with a bubble, 2 a
	 * banner; .buttonUrl, .bubbleText, .bannerPortUrl, .bannerLandUrl, .rewardCode, .rewardValue); a missing
	 * text is empty.
	 */
	public PromotionInfo(int promotionId, Map<String, Object> settings) {
		String prefix = "promotion." + promotionId + ".";
		this.promotionId = promotionId;
		typeCode = Integer.parseInt((String) settings.getOrDefault(prefix + "type", "2"));
		buttonUrl = (String) settings.getOrDefault(prefix + "buttonUrl", "");
		bubbleText = (String) settings.getOrDefault(prefix + "bubbleText", "");
		promotionBannerLandUrl = (String) settings.getOrDefault(prefix + "bannerLandUrl", "");
		promotionBannerPortUrl = (String) settings.getOrDefault(prefix + "bannerPortUrl", "");
		rewardCode = (String) settings.getOrDefault(prefix + "rewardCode", "");
		rewardValue = Integer.parseInt((String) settings.getOrDefault(prefix + "rewardValue", "0"));
	}

	public int getPromotionId() {
		return promotionId;
	}

	public int getTypeCode() {
		return typeCode;
	}

	public String getButtonUrl() {
		return buttonUrl;
	}

	public String getBubbleText() {
		return bubbleText;
	}

	public String getPromotionBannerLandUrl() {
		return promotionBannerLandUrl;
	}

	public String getPromotionBannerPortUrl() {
		return promotionBannerPortUrl;
	}

	public String getRewardCode() {
		return rewardCode;
	}

	public int getRewardValue() {
		return rewardValue;
	}
}
