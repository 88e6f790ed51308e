/*
 * Activity that extends CaramelActivity and adds debug log lines before and after the
 * CaramelActivity handling in onCreate, onPause and onResume.
 */
package com.torvavan.linegameadvertise.unity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nhncorp.caramel.CaramelActivity;

public class LPLineGameAdvertiseUnityPlayerActivity extends CaramelActivity {
	static final public String TAG = "LPLineGameAdvertiseUnityPlayerActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate is start.");
		super.onCreate(savedInstanceState);
		
		Log.d(TAG, "onCreate is ended.");
	}
	
	@Override
	protected void onPause() {
		Log.d(TAG, "onPause is started.");
		
		super.onPause();
		
		Log.d(TAG, "onPause is ended.");
	}
	@Override
	protected void onResume() {
		Log.d(TAG, "onResume is started.");
		
		super.onResume();
		
		Log.d(TAG, "onResume is ended.");
	}
	
	/**
	 * Only logs the request code, result code and intent. super.onActivityResult is not called, so
	 * no parent class receives the result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult is called. requestCode:" + requestCode + ", resultCode:" + resultCode + ", data:" + data);
	}
}
