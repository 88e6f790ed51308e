package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPResult;

class CaramelActivity$37$2 implements HSPMyProfile.HSPDeleteProfileImageCB {
	CaramelActivity$37$2(CaramelActivity$37 outer) {
	}

	/**
	 * Clears the pending path whatever the result, ending the deletion.
	 */
	public void onDelete(HSPResult result) {
		CaramelActivity._uploadingPath = null;
	}
}
