package com.nhncorp.caramel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixrorio.hsp.HSPCore;
import com.torvavan.linegameadvertise.unity.LPLineGameAdvertiseUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CaramelActivityTest {
	/** The launcher activity starts, then the game's start-up and manual login give FinishLogin. */
	@Test
	public void startupAndLoginSendFinishLoginWithTicket() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LPLineGameAdvertiseUnityPlayerActivity.class.getName(), launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(LPLineGameAdvertiseUnityPlayerActivity.class, launch).setup().get();
		assertSame(activity, UnityPlayer.currentActivity);
		UnityPlayer.messages.clear();

		CaramelActivity.nomadStartup(10001, "svc", "1.0KG", "http://127.0.0.1:9/hsp/", "ja");
		CaramelActivity.nomadLogin();
		shadowOf(Looper.getMainLooper()).idle();

		String ticket = HSPCore.getInstance().getTicket();
		String expected = "@#$" + Integer.toHexString(ticket.length()) + "=" + ticket
				+ "$1a=http://127.0.0.1/download/$f=127.0.0.1:10080$f=127.0.0.1:10081$17=http://127.0.0.1/photo/!J";
		assertEquals(1, UnityPlayer.messages.size());
		assertArrayEquals(new String[] { "Caramel Controller", "FinishLogin", expected }, UnityPlayer.messages.get(0));
	}
}
