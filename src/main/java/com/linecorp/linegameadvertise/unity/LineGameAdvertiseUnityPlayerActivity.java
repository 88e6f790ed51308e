/*
 * Hosts the Unity player and links it to LineGameAdvertiseNative. It registers itself and loads
 * the native library before Unity starts. It then forwards pause, resume and activity-result
 * events to the native side.
 */
package com.linecorp.linegameadvertise.unity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.linecorp.linegameadvertise.android.LineGameAdvertiseNative;
import com.unity3d.player.UnityPlayerActivity;

/**
 * ライフサイクルイベントをLineGameAdvertiseNativeへ転送するUnity用Activityです。
 */
public class LineGameAdvertiseUnityPlayerActivity extends UnityPlayerActivity {
    public final static String TAG = "LineGameAdvertiseUnityPlayerActivity";

    /**
     * Activity作成時の処理です。
     * @param savedInstanceState 保存されたインスタンス
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate is start.");

        // Registers the activity and loads linegameadvertise_unity before super.onCreate, so both
        // are in place by the time the Unity player is set up.
        LineGameAdvertiseNative.setActivity(this);

        System.loadLibrary("linegameadvertise_unity");

        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate is ended.");
    }

    /**
     * Activity一時停止時の処理です。
     */
    @Override
    protected void onPause() {
        Log.d(TAG, "onPause is started.");
        super.onPause();
        // Forwarded only after super.onPause returns, so the native side hears of the pause once
        // Unity has paused.
        LineGameAdvertiseNative.onPause();
        Log.d(TAG, "onPause is ended.");
    }

    /**
     * Activity復帰時の処理です。
     */
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume is started.");
        super.onResume();
        // Forwarded only after super.onResume returns, so Unity has already resumed.
        LineGameAdvertiseNative.onResume();
        Log.d(TAG, "onResume is ended.");
    }


    /**
     * Activity結果取得時の処理です。
     * @param requestCode 要求コード
     * @param resultCode 結果コード
     * @param intent インテント
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d(TAG, "onActivityResult is called. requestCode:" + requestCode + ", resultCode:" + resultCode + ", data:" + intent);
        // Every result is forwarded whatever its request code. A null intent is passed on as it is
        // and logged as "null".
        LineGameAdvertiseNative.onActivityResult(requestCode, resultCode, intent);
    }
}
