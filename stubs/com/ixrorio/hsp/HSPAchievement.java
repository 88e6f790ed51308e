package com.ixrorio.hsp;

/**
 * Stand-in for the game platform SDK (outside code): achievements. {@link HSPCore} keeps those that the
 * signed-in member reported; each report prints one line.
 */
public class HSPAchievement {
	public interface HSPReportAchievementCB {
		void onAchievementReport(HSPResult result);
	}

	public static void reportAchievement(String achievementId, HSPReportAchievementCB cb) {
		HSPCore core = HSPCore.getInstance();
		HSPResult result = core.session();
		if (result.isSuccess() && core.achievements.add(achievementId))
			System.out.println("HSP achievement " + achievementId + " of member " + core.getMemberNo());
		if (cb != null)
			core.answer(() -> cb.onAchievementReport(result));
	}
}
