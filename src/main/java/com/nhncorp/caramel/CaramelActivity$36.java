package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPResult;

class CaramelActivity$36 implements HSPMyProfile.HSPLoadMyProfileCB {
	/**
	 * On failure the pending nickname is dropped so no report is left pending.
	 */
	public void onMyProfileLoad(HSPMyProfile profile, HSPResult result) {
		if (result.isSuccess()) {
			profile.reportNickname(CaramelActivity._changedNick,
					new CaramelActivity$36$1(this));
		} else {
			CaramelActivity._changedNick = null;
		}
	}
}
