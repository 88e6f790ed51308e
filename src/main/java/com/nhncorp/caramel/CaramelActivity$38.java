package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPProfile;
import com.ixrorio.hsp.HSPResult;

import java.util.List;

class CaramelActivity$38 implements HSPProfile.HSPLoadProfilesCB {
	public void onProfilesLoad(List<HSPProfile> profiles, HSPResult result) {
		if (result.isSuccess()) {
			// A successful result must come with at least one profile, or get(0) throws.
			profiles.get(0).loadDetailedProfile(
					new CaramelActivity$38$1(this));
		} else {
			CaramelActivity._comment = "";
		}
	}
}
