package com.ixrorio.hsp;

import java.util.List;

/** Stand-in for the game platform SDK (outside code): a member's profile. Only the declarations so far: nothing is loaded yet. */
public class HSPProfile {
	public interface HSPRequestProileImageUrlsCB {
		void onProfileImageUrlsReceive(List<String> urls, HSPResult result);
	}

	public interface HSPLoadProfilesCB {
		void onProfilesLoad(List<HSPProfile> profiles, HSPResult result);
	}

	public static void requestProfileImageUrls(List<Long> memberNos, boolean small, HSPRequestProileImageUrlsCB cb) {
	}

	public static void loadProfiles(List<Long> memberNos, HSPLoadProfilesCB cb) {
	}

	public String getNickname() {
		return null;
	}

	public String getTodayWords() {
		return null;
	}
}
