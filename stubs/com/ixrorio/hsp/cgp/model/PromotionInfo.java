package com.ixrorio.hsp.cgp.model;

/** Stand-in for the game platform SDK (outside code): the promotion running for this member, with its reward. */
public class PromotionInfo {
	int promotionId, typeCode, rewardValue;
	String buttonUrl, bubbleText, promotionBannerLandUrl, promotionBannerPortUrl, rewardCode;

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
