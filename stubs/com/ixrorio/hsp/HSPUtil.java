package com.ixrorio.hsp;

import android.graphics.Bitmap;

/** Stand-in for the game platform SDK (outside code): device checks and the gallery. Only the declarations so far: nothing answers yet. */
public class HSPUtil {
	public interface HSPDownloadImageCB {
		void onImageDownload(Bitmap image, HSPResult result);
	}

	public interface HSPCheckCrackedDeviceCB {
		void onCrackedDeviceCheck(boolean cracked, HSPResult result);
	}

	public interface HSPCheckHackingToolCB {
		void onHackingToolCheck(int result, HSPResult hspResult);
	}

	public static void getSelectedImageFromGallery(HSPDownloadImageCB cb) {
	}

	public static void checkCrackedDevice(HSPCheckCrackedDeviceCB cb) {
	}

	public static void checkHackingTool(int kind, HSPCheckHackingToolCB cb) {
	}

	public static String getUniqueDeviceID() {
		return null;
	}

	public static String getCountryCode() {
		return null;
	}

	public static String getCarrierCode() {
		return null;
	}
}
