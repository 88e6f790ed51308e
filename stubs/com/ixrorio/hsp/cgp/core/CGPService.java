package com.ixrorio.hsp.cgp.core;

import android.app.Activity;

import com.ixrorio.hsp.cgp.HSPCGP;
import com.ixrorio.hsp.cgp.model.PromotionInfo;
import com.ixrorio.hsp.cgp.model.PromotionItem;

/** Stand-in for the game platform SDK (outside code): the cross-game promotion service. Only the declarations so far: nothing answers yet. */
public class CGPService {
	private static final CGPService instance = new CGPService();

	public static CGPService getInstance() {
		return instance;
	}

	public void checkPromotion(Activity activity, HSPCGP.CheckPromotionCB cb) {
	}

	public PromotionInfo getPromotionInfo() {
		return null;
	}

	public void completePromotion(Activity activity, PromotionItem item) {
	}
}
