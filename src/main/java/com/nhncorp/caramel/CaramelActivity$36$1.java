package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPResult;

class CaramelActivity$36$1 implements HSPMyProfile.HSPReportNicknameCB {
	CaramelActivity$36$1(CaramelActivity$36 outer) {
	}

	/**
	 * The nickname is taken only on success; the pending value is cleared either way.
	 */
	public void onReport(HSPResult result) {
		if (result.isSuccess()) {
			CaramelActivity._nick = CaramelActivity._changedNick;
		}
		CaramelActivity._changedNick = null;
	}
}
