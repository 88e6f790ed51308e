package com.nhncorp.caramel;

import com.unity3d.player.UnityPlayer;

/**
 * Fetches the friend list through reflection and hands it to the handler.
 */
class CaramelActivity$40 implements Runnable {
	public void run() {
		Object kakao = CaramelActivity.callStatic(
				"com.ixrorio.hsp.kakao.HSPKakao", "getKakaoInstance",
				new Object[0]);
		CaramelActivity.callMethod(kakao, "friends", new Object[] { KakaoActivity
				.getHandler(UnityPlayer.currentActivity,
						new CaramelActivity$40$1(this)) });
	}
}
