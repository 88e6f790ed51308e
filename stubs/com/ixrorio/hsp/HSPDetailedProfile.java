package com.ixrorio.hsp;

/** Stand-in for the game platform SDK (outside code): a member's profile with its personal details. */
public class HSPDetailedProfile extends HSPProfile {
	public enum HSPGender {
		HSP_GENDER_UNKNOWN,
		HSP_GENDER_MALE,
		HSP_GENDER_FEMALE
	}

	HSPDetailedProfile(long memberNo, String id) {
		super(memberNo, id, null, null);
	}
}
