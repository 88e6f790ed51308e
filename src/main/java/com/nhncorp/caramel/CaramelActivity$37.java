package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPResult;

class CaramelActivity$37 implements HSPMyProfile.HSPLoadMyProfileCB {
	public void onMyProfileLoad(HSPMyProfile profile, HSPResult result) {
		if (result.isSuccess()) {
			// _uploadingPath must be non-null here, since length() is called on it.
			if (CaramelActivity._uploadingPath.length() > 0) {
				profile.uploadImageFromPath(CaramelActivity._uploadingPath,
						new CaramelActivity$37$1(this));
			} else {
				profile.deleteProfileImage(new CaramelActivity$37$2(this));
			}
		} else {
			CaramelActivity._uploadingPath = null;
		}
	}
}
