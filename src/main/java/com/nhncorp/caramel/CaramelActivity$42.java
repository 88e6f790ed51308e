package com.nhncorp.caramel;

import com.unity3d.player.UnityPlayer;

/**
 * Requests the local user profile through reflection and hands it to the handler.
 */
class CaramelActivity$42 implements Runnable {
	public void run() {
		Object kakao = CaramelActivity.callStatic("com.ixrorio.hsp.kakao.HSPKakao", "getKakaoInstance", new Object[0]);
		CaramelActivity.callMethod(kakao, "localUser", new Object[] { KakaoActivity.getHandler(UnityPlayer.currentActivity, new CaramelActivity$42$1(this)) });
	}
}
