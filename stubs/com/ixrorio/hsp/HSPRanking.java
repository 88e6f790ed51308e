package com.ixrorio.hsp;

import java.util.List;

/** Stand-in for the game platform SDK (outside code): the game's rankings. Only the declarations so far: nothing answers yet. */
public class HSPRanking {
	public enum HSPRankingPeriod {
		HSP_RANKINGPERIOD_DAILY,
		HSP_RANKINGPERIOD_WEEKLY,
		HSP_RANKINGPERIOD_MONTHLY,
		HSP_RANKINGPERIOD_TOTAL
	}

	public interface HSPLoadRankingCB {
		void onRankingLoad(HSPRanking ranking, HSPResult result);
	}

	public interface HSPLoadScoresCB {
		void onScoresLoad(List<HSPScore> scores, HSPResult result);
	}

	public interface HSPReportRankingScoreCB {
		void onRankingScoreReport(HSPResult result);
	}

	public static void loadRanking(int gameNo, int factor, HSPLoadRankingCB cb) {
	}

	public void loadScoresOfMembers(HSPRankingPeriod period, List<Long> memberNos, HSPLoadScoresCB cb) {
	}

	public static void reportRankingScore(double score, int factor, String extraData, HSPReportRankingScoreCB cb) {
	}
}
