package com.ixrorio.hsp.cgp;

import android.app.Activity;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.cgp.constant.CGPType;
import com.ixrorio.hsp.cgp.model.PromotionItem;
import com.ixrorio.hsp.cgp.model.PromotionState;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the game platform SDK (outside code): cross-game promotions. Only the declarations so far: there are no promotions yet. */
public class HSPCGP {
	public interface CheckPromotionCB {
		void onCheckPromotion(HSPResult result, Object context, PromotionState state);
	}

	/** The promotions of that shape; never null. */
	public static List<PromotionItem> getPromotionInfo(CGPType.ShapeType shapeType) {
		return new ArrayList<PromotionItem>();
	}

	public static void launchPromotion(Activity activity, PromotionItem item) {
	}

	public static void launchPromotion(Activity activity) {
	}
}
