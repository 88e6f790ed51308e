package com.nhncorp.caramel;

import android.util.Log;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPRanking;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPScore;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

class CaramelActivity$41$1 implements HSPRanking.HSPQueryScoresByScopeCB {
	CaramelActivity$41$1(CaramelActivity$41 outer) {
	}

	public void onScoresReceive(HSPScore score, List<HSPScore> scores,
			HSPResult result) {
		if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity)
				.getDebugLevel().equals("NONE")) {
			Log.i("Caramel",
					"HSPQueryScroesByScopeCB.onScoreReceive,score=" + score
							+ ",scores=" + scores);
		}
		if (result.isSuccess()) {
			ArrayList<HSPScore> records = new ArrayList();
			// For each user the inner loop scans scores, and reaching the end means no match.
			// Example: users [5, 7, 9], scores for 9 and 5, and an own score for 7 give [score 5,
			// own, score 9].
			for (int i = 0; i < CaramelActivity._users.size(); i++) {
				int s = 0;
				while (s < scores.size()) {
					if (CaramelActivity._users.get(i) == scores.get(s)
							.getMemberNo()) {
						records.add(scores.get(s));
						break;
					}
					s++;
				}
				if (s >= scores.size()) {
					if (CaramelActivity._users.get(i) == score.getMemberNo()) {
						records.add(score);
					} else {
						records.add(null);
					}
				}
			}
			CaramelActivity._records = records;
		} else {
			// On failure _records becomes an empty list rather than null, so readers see no
			// records.
			CaramelActivity._records = new ArrayList();
		}
	}
}
