package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Unity engine's player activity: it makes the player view and shows it; the game
 * itself (scenes, scripts, rendering) is played by the host runner, stubs/host/com/unity3d/player/UnityHost.
 */
public class UnityPlayerActivity extends Activity {
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		// Unlike Unity's activity, pause, resume and destroy are not passed on to the player here.
		setContentView(mUnityPlayer);
	}
}
