package com.ixrorio.hsp;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the game platform SDK (outside code): the signed-in member's own profile. Only the declarations so far: nothing is loaded yet. */
public class HSPMyProfile extends HSPDetailedProfile {
	public interface HSPChangeMyProfileListener {
		void onMyProfileAllPropertiesChange();

		void onMyProfileNicknameChange(String nickname);

		void onMyProfileTodayWordsChange(String todayWords);

		void onMyProfileImageChange(Bitmap image);

		void onMyProfilePhoneNoChange(String phoneNo);

		void onMyProfileBirthDateChange(int birthDate);

		void onMyProfileGenderChange(HSPDetailedProfile.HSPGender gender);

		void onMyProfileIdpIDChange();

		void onMyProfileGameUserDataChange(String gameUserData);

		void onMyProfileExposeOnlineChange(boolean exposeOnline);

		void onMyProfileExposeAgeChange(boolean exposeAge);

		void onMyProfileExposeGenderChange(boolean exposeGender);

		void onMyProfileExposeIdpIDChange();

		void onMyProfileUseAddressBookChange(boolean useAddressBook);
	}

	public interface HSPLoadMyProfileCB {
		void onMyProfileLoad(HSPMyProfile profile, HSPResult result);
	}

	public interface HSPChangeImageCB {
		void onImageChange(HSPResult result);
	}

	public interface HSPReportTodayWordsCB {
		void onTodayWordsReport(HSPResult result);
	}

	static final List<HSPChangeMyProfileListener> listeners = new ArrayList<HSPChangeMyProfileListener>();

	public static void addMyProfileChangeListener(HSPChangeMyProfileListener listener) {
		listeners.add(listener);
	}

	public static void loadMyProfile(HSPLoadMyProfileCB cb) {
	}

	public String getIxrorioID() {
		return null;
	}

	public void changeImage(Bitmap image, HSPChangeImageCB cb) {
	}

	public void reportTodayWords(String todayWords, HSPReportTodayWordsCB cb) {
	}
}
