package com.ixrorio.hsp.payment.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.payment.HSPPayment;

/**
 * Stand-in for the game platform SDK (outside code): the billing service, which is not rebuilt. Every
 * purchase answers unpaid; only a test may set {@link #paid} (package-private: no setting, property or
 * script reaches it).
 */
public class PaymentService {
	private static final PaymentService instance = new PaymentService();
	static boolean paid;

	public static PaymentService getInstance() {
		return instance;
	}

	public void purchase(Activity activity, String productCode, HSPPayment.PurchaseCB cb) {
		purchase(activity, productCode, 0, cb);
	}

	/** A purchase for this member, or a gift for another member. */
	public void purchase(Activity activity, String productCode, long recipientMemberNo, HSPPayment.PurchaseCB cb) {
		// 61440: unknown error, as no billing service answers
		HSPResult result = paid ? new HSPResult(0, 0, null) : new HSPResult(61440, 0, "unpaid: no billing service here");
		new Handler(Looper.getMainLooper()).post(() -> cb.onPurchase(result, productCode));
	}
}
