package com.ixrorio.hsp.cgp.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.cgp.HSPCGP;
import com.ixrorio.hsp.cgp.constant.CGPType;
import com.ixrorio.hsp.cgp.model.PromotionInfo;
import com.ixrorio.hsp.cgp.model.PromotionItem;
import com.ixrorio.hsp.cgp.model.PromotionState;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game platform SDK (outside code): the cross-game promotion service. A check finds the
 * first promotion (of the shapes in order) that the member has not completed; a completed promotion with
 * a reward makes the next check ask for the reward, once.
 */
public class CGPService {
	private static final CGPService instance = new CGPService();
	private final List<Integer> completed = new ArrayList<Integer>();
	private Integer rewardDue;
	private PromotionInfo info;
	/** The core whose member this is about; a new core starts anew. */
	private HSPCore core;

	public static CGPService getInstance() {
		return instance;
	}

	private void follow() {
		if (core != HSPCore.getInstance()) {
			core = HSPCore.getInstance();
			completed.clear();
			rewardDue = null;
			info = null;
		}
	}

	public void checkPromotion(Activity activity, HSPCGP.CheckPromotionCB cb) {
		follow();
		HSPResult result;
		PromotionState state = PromotionState.CGP_NONE;
		if (HSPCore.getInstance().getState() != HSPState.HSP_STATE_ONLINE) {
			// -2130665472: no member is logged in
			result = new HSPResult(-2130665472, 0, "no member is logged in");
		} else {
			result = new HSPResult(0, 0, null);
			Integer id = rewardDue;
			rewardDue = null;
			if (id != null)
				state = PromotionState.CGP_REWARD_REQUIRED;
			for (CGPType.ShapeType shape : CGPType.ShapeType.values())
				for (PromotionItem item : HSPCGP.getPromotionInfo(shape))
					if (id == null && !completed.contains(item.getPromotionId())) {
						id = item.getPromotionId();
						state = PromotionState.CGP_PROMOTION_EXISTS;
					}
			if (id != null)
				info = new PromotionInfo(id, HSPCore.getInstance().getServiceProperties().getServicePropertiesMap());
		}
		HSPResult answer = result;
		PromotionState found = state;
		new Handler(Looper.getMainLooper()).post(() -> cb.onCheckPromotion(answer, activity, found));
	}

	/** The promotion of the last check. */
	public PromotionInfo getPromotionInfo() {
		follow();
		return info;
	}

	public void completePromotion(Activity activity, PromotionItem item) {
		follow();
		if (!completed.contains(item.getPromotionId())) {
			completed.add(item.getPromotionId());
			if (new PromotionInfo(item.getPromotionId(), HSPCore.getInstance().getServiceProperties()
					.getServicePropertiesMap()).getRewardCode().length() > 0)
				rewardDue = item.getPromotionId();
		}
	}
}
