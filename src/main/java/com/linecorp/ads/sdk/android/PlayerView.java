/*
 * Plays the video at the intent's url in full-screen landscape and reports back to the starting
 * activity through setResult. The result bundle is tagged operation playerview and carries the two
 * callback names it was given, with result true when playback reaches its end or false when the
 * Close bar is tapped. isPlay is the state shared by the prepared listener, the completion
 * listener and the touch handler. Tapping the screen flips it: pausing shows the play image and
 * Close bar, and resuming removes them. The back key is swallowed, so the activity's own code ends
 * it only through Close or completion.
 */
package com.linecorp.ads.sdk.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.VideoView;

public class PlayerView extends Activity {
	private final boolean SDK_DEBUG = false;
	public boolean debug = false;

	private FrameLayout layout;
	private VideoView videoview;
	private ImageView imgPlay;
	private TextView btnCloseView;
	private ProgressDialog pd;
	private boolean isPlay = false;

	private String successCallback;
	private String errorCallback;

	/**
	 * Consuming the back key's down event keeps it from the default handling, which would finish
	 * the activity with no result intent.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		Intent i = getIntent();

		String url = i.getStringExtra("url");
		successCallback = i.getStringExtra("successCallback");
		errorCallback = i.getStringExtra("errorCallback");
		debug = i.getBooleanExtra("debug", false);

		layout = new FrameLayout(this);
		layout.setBackgroundColor(Color.BLACK);

		videoview = new VideoView(this);
		LayoutParams par = new LayoutParams(LayoutParams.FILL_PARENT,	LayoutParams.WRAP_CONTENT);
		par.gravity = Gravity.CENTER;
		videoview.setLayoutParams(par);
		layout.addView(videoview);

		imgPlay = new ImageView(this);
		BitmapWorkerTask task = null;
		imgPlay.setScaleType(ScaleType.CENTER);

		task = new BitmapWorkerTask(imgPlay);
		// the setting linecorp.ads.server points the image at another server (tests and runs: this machine)
		task.execute(System.getProperty("linecorp.ads.server", "https://reward-ads.line-apps.com")
				+ "/img/btn_play_android.png");

		LayoutParams btnCloseLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (32 * metrics.density));
		btnCloseLayoutParams.gravity = Gravity.BOTTOM;

		btnCloseView = new TextView(this);
		btnCloseView.setBackgroundColor(0xEEFFFFFF);
		btnCloseView.setTextColor(0xEE222222);
		btnCloseView.setTextSize(16);
		btnCloseView.setText("Close");
		btnCloseView.setGravity(Gravity.CENTER);
		btnCloseView.setLayoutParams(btnCloseLayoutParams);

		setContentView(layout);

		try {
			// isPlay starts false, so a fresh activity sets the video source and shows the
			// spinner, which onPrepared dismisses once the video is ready.
			if (!isPlay) {
				videoview.setVideoURI(Uri.parse(url));
				pd = new ProgressDialog(this);
				pd.setMessage("Loading...");
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.show();
			}
		} catch (Exception e) {
			Util.debug(debug, "Video Exception");
		}

		btnCloseView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Util.debug(SDK_DEBUG, "");
				Intent i = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("operation", "playerview");
				bundle.putString("result", "false");
				bundle.putString("successCallback", successCallback);
				bundle.putString("errorCallback", errorCallback);
				i.putExtras(bundle);
				// Offerwall checks the request code and this bundle, not the result code given
				// here.
				setResult(1, i);
				finish();
			}
		});

		// Starts playback only if a tap has not already started it; the spinner is dismissed
		// either way.
		videoview.setOnPreparedListener(new OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				Util.debug(SDK_DEBUG, "");
				if (!isPlay) {
					videoview.start();
					isPlay = true;
				}
				pd.dismiss();
			}
		});

		// Reaching the end reports result true, which Offerwall sends to the success function, and
		// then closes the player.
		videoview.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				Util.debug(SDK_DEBUG, "");
				videoview.pause();
				isPlay = false;
				layout.addView(imgPlay);
				layout.addView(btnCloseView);
				Intent i = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("operation", "playerview");
				bundle.putString("result", "true");
				bundle.putString("successCallback", successCallback);
				bundle.putString("errorCallback", errorCallback);
				i.putExtras(bundle);
				setResult(1, i);
				finish();
			}
		});
	}

	/**
	 * Only ACTION_UP acts, and every event is consumed by returning true. Pausing fades the play
	 * image and Close bar in to 0.8 alpha over 100 ms and adds them, and resuming removes both;
	 * because isPlay flips each time, taps alternate adding and removing. A tap before the video
	 * is prepared takes the resume branch and sets isPlay, after which onPrepared skips its own
	 * start.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		Util.debug(SDK_DEBUG, "");

		switch (event.getAction()) {
		case (MotionEvent.ACTION_DOWN):
			Util.debug(SDK_DEBUG, "");
			break;

		case (MotionEvent.ACTION_MOVE):
			Util.debug(SDK_DEBUG, "");
			break;

		case (MotionEvent.ACTION_UP):
			Util.debug(SDK_DEBUG, "");
			if (isPlay) {
				Util.debug(SDK_DEBUG, "");
				videoview.pause();
				isPlay = false;

				AlphaAnimation alphaPlay = new AlphaAnimation(0.0f, 0.8f);
				alphaPlay.setDuration(100);
				alphaPlay.setFillAfter(true);
				alphaPlay.setFillEnabled(true);
				imgPlay.startAnimation(alphaPlay);
				layout.addView(imgPlay);

				AlphaAnimation alphaClose = new AlphaAnimation(0.0f, 0.8f);
				alphaClose.setDuration(100);
				alphaClose.setFillAfter(true);
				alphaClose.setFillEnabled(true);
				btnCloseView.startAnimation(alphaClose);
				layout.addView(btnCloseView);
			} else {
				Util.debug(SDK_DEBUG, "");
				videoview.start();
				isPlay = true;

				AlphaAnimation alphaPlay = new AlphaAnimation(0.8f, 0.0f);
				alphaPlay.setDuration(100);
				alphaPlay.setFillAfter(true);
				alphaPlay.setFillEnabled(true);
				imgPlay.startAnimation(alphaPlay);
				layout.removeView(imgPlay);

				AlphaAnimation alphaClose = new AlphaAnimation(0.8f, 0.0f);
				alphaClose.setDuration(100);
				alphaClose.setFillAfter(true);
				alphaClose.setFillEnabled(true);
				btnCloseView.startAnimation(alphaClose);
				layout.removeView(btnCloseView);
			}
			break;

		case (MotionEvent.ACTION_CANCEL):
			Util.debug(SDK_DEBUG, "");
			break;
		}
		return true;
	}
}
