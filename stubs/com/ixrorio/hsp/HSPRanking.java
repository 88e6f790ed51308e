package com.ixrorio.hsp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game platform SDK (outside code): the game's rankings, one for each factor, holding
 * each member's last reported score as {@link HSPCore} keeps it. All the scores are of this run, so each
 * period (day, week, month, total) holds them all.
 */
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

	private final int factor;

	private HSPRanking(int factor) {
		this.factor = factor;
	}

	public static void loadRanking(int gameNo, int factor, HSPLoadRankingCB cb) {
		HSPCore core = HSPCore.getInstance();
		HSPResult result = core.session();
		HSPRanking ranking = result.isSuccess() ? new HSPRanking(factor) : null;
		core.answer(() -> cb.onRankingLoad(ranking, result));
	}

	/** One score for each member, in order; null for a member without one. */
	public void loadScoresOfMembers(HSPRankingPeriod period, List<Long> memberNos, HSPLoadScoresCB cb) {
		HSPCore core = HSPCore.getInstance();
		HSPResult result = core.session();
		Map<Long, HSPScore> ranking = core.scores.getOrDefault(factor, new HashMap<Long, HSPScore>());
		List<HSPScore> scores = result.isSuccess() ? new ArrayList<HSPScore>() : null;
		for (int i = 0; scores != null && i < memberNos.size(); i++)
			scores.add(ranking.get(memberNos.get(i)));
		core.answer(() -> cb.onScoresLoad(scores, result));
	}

	public static void reportRankingScore(double score, int factor, String extraData, HSPReportRankingScoreCB cb) {
		HSPCore core = HSPCore.getInstance();
		HSPResult result = core.session();
		if (result.isSuccess())
			core.scores.computeIfAbsent(factor, f -> new HashMap<Long, HSPScore>()).put(core.getMemberNo(),
					new HSPScore(score, extraData != null ? extraData : ""));
		if (cb != null)
			core.answer(() -> cb.onRankingScoreReport(result));
	}
}
