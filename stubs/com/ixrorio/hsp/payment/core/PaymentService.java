package com.ixrorio.hsp.payment.core;

import android.app.Activity;

import com.ixrorio.hsp.payment.HSPPayment;

/** Stand-in for the game platform SDK (outside code): the billing service, which is not rebuilt. Only the declarations so far: nothing is sold. */
public class PaymentService {
	private static final PaymentService instance = new PaymentService();

	public static PaymentService getInstance() {
		return instance;
	}

	public void purchase(Activity activity, String productCode, HSPPayment.PurchaseCB cb) {
	}

	public void purchase(Activity activity, String productCode, long recipientMemberNo, HSPPayment.PurchaseCB cb) {
	}
}
