package com.ixrorio.hsp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for the game platform SDK (outside code): the gallery and the device. The gallery has no user
 * to pick an image: the picked image is the file that the setting galleryImage names (none: no pick).
 * A device is cracked when it holds an su binary; a hacking tool is an app named in the setting
 * hackingTools. Device id, country and carrier come from Android.
 */
public class HSPUtil {
	/** Where an su binary of a rooted device lies. */
	private static final String[] SU = { "/system/bin/su", "/system/xbin/su", "/system/sbin/su", "/vendor/bin/su", "/su/bin/su" };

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
		String path = (String) HSPServiceProperties.readSettings().get("galleryImage");
		Bitmap image = path != null && new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
		// 16389: the user left the gallery without a pick
		HSPResult result = image != null ? new HSPResult(0, 0, null) : new HSPResult(16389, 0, "no image picked");
		HSPCore.getInstance().answer(() -> cb.onImageDownload(image, result));
	}

	public static void checkCrackedDevice(HSPCheckCrackedDeviceCB cb) {
		boolean cracked = false;
		for (String su : SU)
			cracked |= new File(su).exists();
		boolean answer = cracked;
		HSPCore.getInstance().answer(() -> cb.onCrackedDeviceCheck(answer, new HSPResult(0, 0, null)));
	}

	/** Answers 1 when one of the hacking tools is installed, else 0 (this check has one kind). */
	public static void checkHackingTool(int kind, HSPCheckHackingToolCB cb) {
		PackageManager packages = HSPCore.getInstance().getActivity().getPackageManager();
		int found = 0;
		for (String tool : ((String) HSPServiceProperties.readSettings().getOrDefault("hackingTools", "")).split(","))
			try {
				if (!tool.trim().isEmpty() && packages.getPackageInfo(tool.trim(), 0) != null)
					found = 1;
			} catch (PackageManager.NameNotFoundException e) {
			}
		int answer = found;
		HSPCore.getInstance().answer(() -> cb.onHackingToolCheck(answer, new HSPResult(0, 0, null)));
	}

	/** Android's id of the device, or (where it has none) an id made once and kept in the app's data. */
	public static String getUniqueDeviceID() {
		Activity activity = HSPCore.getInstance().getActivity();
		String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null)
			return id;
		SharedPreferences preferences = activity.getSharedPreferences("hsp", Activity.MODE_PRIVATE);
		if (!preferences.contains("deviceId"))
			preferences.edit().putString("deviceId", UUID.randomUUID().toString()).commit();
		return preferences.getString("deviceId", null);
	}

	/** The SIM's country, else the network's, else the locale's (ISO 3166, upper case). */
	public static String getCountryCode() {
		TelephonyManager phone = (TelephonyManager) HSPCore.getInstance().getActivity().getSystemService(Activity.TELEPHONY_SERVICE);
		String country = phone != null ? phone.getSimCountryIso() : null;
		if (country == null || country.isEmpty())
			country = phone != null ? phone.getNetworkCountryIso() : null;
		if (country == null || country.isEmpty())
			country = Locale.getDefault().getCountry();
		return country.toUpperCase(Locale.ROOT);
	}

	/** The SIM's operator (MCC and MNC), else the network's; empty without either. */
	public static String getCarrierCode() {
		TelephonyManager phone = (TelephonyManager) HSPCore.getInstance().getActivity().getSystemService(Activity.TELEPHONY_SERVICE);
		String carrier = phone != null ? phone.getSimOperator() : null;
		if (carrier == null || carrier.isEmpty())
			carrier = phone != null ? phone.getNetworkOperator() : null;
		return carrier != null ? carrier : "";
	}
}
