package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPDetailedProfile;
import com.ixrorio.hsp.HSPProfile;
import com.ixrorio.hsp.HSPResult;

class CaramelActivity$38$1 implements HSPProfile.HSPLoadDetailedProfileCB {
	CaramelActivity$38$1(CaramelActivity$38 outer) {
	}

	public void onDetailedProfileLoad(HSPDetailedProfile profile,
			HSPResult result) {
		// The comment becomes the today words on success and an empty string on failure.
		if (result.isSuccess()) {
			CaramelActivity._comment = profile.getTodayWords();
		} else {
			CaramelActivity._comment = "";
		}
	}
}
