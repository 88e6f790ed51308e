package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPRanking;
import com.ixrorio.hsp.HSPResult;

import java.util.ArrayList;

class CaramelActivity$41 implements HSPRanking.HSPLoadRankingCB {
	public void onRankingLoad(HSPRanking ranking, HSPResult result) {
		if ((result.isSuccess()) && (ranking != null)) {
			// Queries ranks 1 to the number of users, so all listed members fit in one page.
			ranking.queryScoresByScopeInMembers(CaramelActivity._users,
					CaramelActivity._period, 1, CaramelActivity._users.size(),
					new CaramelActivity$41$1(this));
		} else {
			// An empty record list marks a failed ranking load.
			CaramelActivity._records = new ArrayList();
		}
	}
}
