package com.ixrorio.hsp;

/** Stand-in for the game platform SDK (outside code): achievements. Only the declarations so far: nothing is kept yet. */
public class HSPAchievement {
	public interface HSPReportAchievementCB {
		void onAchievementReport(HSPResult result);
	}

	public static void reportAchievement(String achievementId, HSPReportAchievementCB cb) {
	}
}
