package com.ixrorio.hsp;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the game platform SDK (outside code): the signed-in member's own profile. Its changes are
 * told to the my-profile listeners; a new profile image is kept as a PNG file in the app's cache, whose
 * URL becomes the profile image URL.
 */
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

	HSPMyProfile(long memberNo, String id) {
		super(memberNo, id);
	}

	public static void addMyProfileChangeListener(HSPChangeMyProfileListener listener) {
		HSPCore.getInstance().profileListeners.add(listener);
	}

	public static void loadMyProfile(HSPLoadMyProfileCB cb) {
		HSPCore core = HSPCore.getInstance();
		HSPResult result = core.session();
		HSPMyProfile profile = result.isSuccess() ? core.myProfile() : null;
		core.answer(() -> cb.onMyProfileLoad(profile, result));
	}

	/** The member's id (at the identity provider of the settings file). */
	public String getIxrorioID() {
		return id;
	}

	/** Without an image or a session, or when the file can't be written, the profile image stays. */
	public void changeImage(Bitmap image, HSPChangeImageCB cb) {
		HSPCore core = HSPCore.getInstance();
		if (image != null && core.session().isSuccess()) {
			File file = new File(core.getActivity().getCacheDir(), "hsp-photo-" + memberNo + ".png");
			try (OutputStream out = new FileOutputStream(file)) {
				image.compress(Bitmap.CompressFormat.PNG, 100, out);
				profileImageUrl = Uri.fromFile(file).toString();
				core.changed(listener -> listener.onMyProfileImageChange(image));
			} catch (IOException e) {
			}
		}
	}

	public void reportTodayWords(String todayWords, HSPReportTodayWordsCB cb) {
		HSPCore core = HSPCore.getInstance();
		if (core.session().isSuccess() && !todayWords.equals(this.todayWords)) {
			this.todayWords = todayWords;
			core.changed(listener -> listener.onMyProfileTodayWordsChange(todayWords));
		}
	}
}
