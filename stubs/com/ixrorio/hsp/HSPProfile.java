package com.ixrorio.hsp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game platform SDK (outside code): a member's profile, as {@link HSPCore} keeps it
 * (the others come from the settings file).
 */
public class HSPProfile {
	public interface HSPRequestProileImageUrlsCB {
		void onProfileImageUrlsReceive(List<String> urls, HSPResult result);
	}

	public interface HSPLoadProfilesCB {
		void onProfilesLoad(List<HSPProfile> profiles, HSPResult result);
	}

	final long memberNo;
	/** The member's id at the identity provider. */
	final String id;
	String nickname;
	String todayWords = "";
	String profileImageUrl;

	HSPProfile(long memberNo, String id, String nickname, String profileImageUrl) {
		this.memberNo = memberNo;
		this.id = id;
		this.nickname = nickname;
		this.profileImageUrl = profileImageUrl;
	}

	/** One URL for each member, in order; null for an unknown member. */
	public static void requestProfileImageUrls(List<Long> memberNos, boolean small, HSPRequestProileImageUrlsCB cb) {
		HSPCore core = HSPCore.getInstance();
		HSPResult result = core.session();
		List<String> urls = result.isSuccess() ? new ArrayList<String>() : null;
		for (int i = 0; urls != null && i < memberNos.size(); i++) {
			HSPProfile member = core.members.get(memberNos.get(i));
			urls.add(member != null ? member.profileImageUrl : null);
		}
		core.answer(() -> cb.onProfileImageUrlsReceive(urls, result));
	}

	/** The profiles of the known members among those asked for. */
	public static void loadProfiles(List<Long> memberNos, HSPLoadProfilesCB cb) {
		HSPCore core = HSPCore.getInstance();
		HSPResult result = core.session();
		List<HSPProfile> profiles = result.isSuccess() ? new ArrayList<HSPProfile>() : null;
		for (int i = 0; profiles != null && i < memberNos.size(); i++)
			if (core.members.containsKey(memberNos.get(i)))
				profiles.add(core.members.get(memberNos.get(i)));
		core.answer(() -> cb.onProfilesLoad(profiles, result));
	}

	public String getNickname() {
		return nickname;
	}

	public String getTodayWords() {
		return todayWords;
	}
}
