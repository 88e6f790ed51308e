package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPResult;

class CaramelActivity$37$1 implements HSPMyProfile.HSPUploadProfileImageCB {
	CaramelActivity$37$1(CaramelActivity$37 outer) {
	}

	/**
	 * Clears the pending path whatever the result, ending the upload.
	 */
	public void onUpload(HSPResult result) {
		CaramelActivity._uploadingPath = null;
	}
}
