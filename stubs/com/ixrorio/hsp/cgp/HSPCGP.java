package com.ixrorio.hsp.cgp;

import android.app.Activity;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.cgp.constant.CGPType;
import com.ixrorio.hsp.cgp.model.PromotionItem;
import com.ixrorio.hsp.cgp.model.PromotionState;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stand-in for the game platform SDK (outside code): cross-game promotions. They come from the settings
 * file (promotion.&lt;id&gt;.shape and the other promotion.&lt;id&gt; entries; none by default); a
 * promotion's screen is a platform screen ({@link HSPUiLauncher}).
 */
public class HSPCGP {
	public interface CheckPromotionCB {
		void onCheckPromotion(HSPResult result, Object context, PromotionState state);
	}

	/** The promotions of that shape, by id; never null. */
	public static List<PromotionItem> getPromotionInfo(CGPType.ShapeType shapeType) {
		Map<String, Object> settings = HSPCore.getInstance().getServiceProperties().getServicePropertiesMap();
		TreeSet<Integer> ids = new TreeSet<Integer>();
		for (String key : settings.keySet())
			if (key.matches("promotion\\.\\d+\\.shape") && shapeType != null && shapeType.name().equals(settings.get(key)))
				ids.add(Integer.valueOf(key.split("\\.")[1]));
		List<PromotionItem> promotions = new ArrayList<PromotionItem>();
		for (int id : ids)
			promotions.add(new PromotionItem(id, settings));
		return promotions;
	}

	public static void launchPromotion(Activity activity, PromotionItem item) {
		HSPUiUri uri = HSPUiFactory.getUiUri("promotion");
		uri.setParameter("promotionId", Integer.toString(item.getPromotionId()));
		uri.setParameter("url", item.getEventUrl());
		HSPUiLauncher.getInstance().launch(uri);
	}

	/** The screen of all promotions. */
	public static void launchPromotion(Activity activity) {
		HSPUiLauncher.getInstance().launch(HSPUiFactory.getUiUri("promotion"));
	}
}
