package com.ixrorio.hsp.payment;

import com.ixrorio.hsp.HSPResult;

/** Stand-in for the game platform SDK (outside code): in-app payment (billing service, not rebuilt). */
public class HSPPayment {
	public interface PurchaseCB {
		void onPurchase(HSPResult result, Object requestId);
	}
}
