/*
 * Connects the LINE SDK login flow to the HSP silos login and account-mapping calls. initialize
 * checks the LINE configuration, gets the SDK auth manager, registers the LINE views and installs
 * one instance as the active LoginService. appLogin starts the SDK login on the UI thread. On
 * success, a pool thread turns the token into OAuthData in the static sOAuthData and, if a waiter
 * is still pending, calls silos itself and wakes it. waitLoginResult blocks on the inherited lock
 * while isLoginProcessing is set. login and mappingToAccount use a stored sOAuthData once, then
 * clear it.
 */
package com.ixrorio.hsp.auth.login.line;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.ixrorio.hsp.HSPMappingType;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.auth.login.line.view.LineMappingView;
import com.ixrorio.hsp.auth.login.line.view.LineWelcomeView;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.debug.DebugManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.AndroidManifestUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.line.android.sdk.LineSdkContext;
import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.activity.LineAuthCompleteActivity;
import jp.line.android.sdk.exception.LineSdkLoginError;
import jp.line.android.sdk.exception.LineSdkLoginException;
import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.login.LineLoginFuture;
import jp.line.android.sdk.login.LineLoginFutureListener;

/**
 * LINE LoginService
 */
public final class LineLoginService extends LoginService {

    private final static String TAG = "LineLoginService";
    /**
     * Set from the "line" IdP info in initialize; stays null until then, and initialize throws if
     * the IdP gives none.
     */
    private static String channelId = null;
    /**
     * Built as "line." plus the channel id, so channel 12345 gives "line.12345", which the
     * manifest must declare as a data scheme.
     */
    private static String authScheme = null;
    /**
     * Token from the latest successful LINE login, shared across the UI, pool and caller threads;
     * cleared after login or mappingToAccount uses it and on cancel or failure.
     */
    private static OAuthData sOAuthData = null;
    /**
     * LINE mid from the last successful login; empty string before any success.
     */
    private String userId = "";

    /**
     * Only assigned in initialize, so appLogin needs initialize to have run first.
     */
    private static LineAuthManager mLineAuthManager;

    /**
     * Each check throws instead of returning, so a misconfigured app fails at startup rather than
     * at the first login attempt.
     */
    public static void initialize(Context context) {
        LncIdpInfo lineIDP = LncInfoManager.getIdpInfo("line");
        channelId = lineIDP.getId();
        Log.i(TAG, "LineAuthManager: Channel ID = " + channelId);
        if (channelId == null) {
            throw new IllegalArgumentException("Channel ID is null. Plz Set Channel ID on HSA");
        }

        authScheme = "line." + channelId;    // AndroidManifest.xml의 스키마 등록 문자열 상수와 일치해야함.
        Log.i(TAG, "LineAuthManager: Auth Scheme = " + authScheme);
        Intent ii = new Intent(Intent.ACTION_VIEW, Uri.parse(authScheme + "://"));
        PackageManager pm = ResourceUtil.getContext().getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(ii, PackageManager.MATCH_DEFAULT_ONLY);
        if (list == null || list.size() == 0) {
            throw new IllegalArgumentException("Check AndroidManifest.xml> " + LineAuthCompleteActivity.class.getName() + "is not defined <data android:scheme=\"" + authScheme + "\" />");
        }

        List<String> aacList = new ArrayList<String>();
        aacList.add(LineAuthCompleteActivity.class.getName());
        // Besides the scheme, the completion activity class itself must be declared in the
        // manifest.
        if (AndroidManifestUtil.checkActivities(aacList) == false) {
            throw new RuntimeException("Not found Activity : " + aacList);
        }
        Log.d(TAG, "Check activity meta data: " + LineAuthCompleteActivity.class.getName());

        try {
            // A null ActivityInfo and NameNotFoundException are both turned into the same
            // RuntimeException.
            ActivityInfo act = context.getPackageManager().getActivityInfo(new ComponentName(context, LineAuthCompleteActivity.class), PackageManager.GET_META_DATA);
            if (act == null) {
                throw new RuntimeException("Not found Activity : " + LineAuthCompleteActivity.class.getName());
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Not found Activity : " + LineAuthCompleteActivity.class.getName());
        }

        // The SDK context must be initialized before its auth manager can be fetched on the next
        // two lines.
        LineSdkContextManager.initialize(context);
        LineSdkContext lineSdkContext = LineSdkContextManager.getSdkContext();
        mLineAuthManager = lineSdkContext.getAuthManager();

        viewInitialize();

        // The constructor is private, so this is the only place an instance is created.
        LoginService.setLoginService(new LineLoginService());
    }

    private static void viewInitialize() {
        // The welcome and login URIs map to the same view; the query string hides the top bar and
        // GNB for all three.
        HSPUiFactory.registerUiUri("auth.welcome", LineWelcomeView.class.getName(), "_topbarShow=false&_gnbShow=false");
        HSPUiFactory.registerUiUri("auth.login", LineWelcomeView.class.getName(), "_topbarShow=false&_gnbShow=false");
        HSPUiFactory.registerUiUri("auth.mapping", LineMappingView.class.getName(), "_topbarShow=false&_gnbShow=false");
    }

    /**
     * Google play 앱 실행
     */
    public static void launchStore() {
        final String packageName = "jp.quatenex.line.android";
        // Builds a market: details URI for the fixed package id and hands it to the default
        // viewer.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        AppUtil.launchDefaultViewer(uri);
    }


    private LineLoginService() {
    }

    public static String getChannelId() {
        return channelId;
    }


    public static boolean isAccountAuthorized() {
        // True only when the provider stored by silos equals "line" ignoring case, so "LINE" also
        // matches.
        if ("line".equalsIgnoreCase(HSPSilosService.getOAuthInfo().getProvider())) {
            return true;
        }
        return false;
    }

    @Override
    public HSPResult login(final Activity activity, final boolean manualLogin) {
        Log.i(TAG, "login: " + manualLogin);

        // Clearing the flag first means a success callback arriving after this point only stores
        // the token and does not call silos itself.
        isLoginProcessing = false;

        // callback through sync, then call to silos
        HSPResult result = null;
        // With a stored token, silos login uses it and the token is dropped. If that fails, a
        // manual login falls back to the plain silos login, while an automatic login returns the
        // failure as is.
        if(sOAuthData != null){
            result = HSPSilosService.loginByOAuth("line", sOAuthData);
            sOAuthData=null;
            if(!result.isSuccess() && manualLogin){
                result = HSPSilosService.silosLogin(activity, manualLogin);
            }
        }else{
            result = HSPSilosService.silosLogin(activity, manualLogin);
        }

        return result;
    }

    @Override
    public HSPResult mappingToAccount() {
        Log.i(TAG, "mappingToAccount");
        isLoginProcessing = false;

        // callback through sync, then call to silos
        HSPResult result = null;
        // Same pattern as login, except a failed token mapping always falls back to ID mapping,
        // with no manual-login condition.
        if(sOAuthData != null){
            result = HSPSilosService.mapByOAuth("line", sOAuthData);
            sOAuthData=null;
            if(!result.isSuccess()){
                result = HSPSilosService.silosMappingToAccount(HSPMappingType.ID);
            }
        }else{
            result = HSPSilosService.silosMappingToAccount(HSPMappingType.ID);
        }

        return result;
    }



    @Override
    public void waitLoginResult() {
        Log.i(TAG, "waitLoginResult IN");
        // Waits only if appLogin has set the flag; otherwise it returns at once.
        synchronized (lock) {
            if (isLoginProcessing) {
                try {
                    Log.d(TAG, "waitLoginResult wait IN");
                    // Bounded at 20000 ms; notifyAll in the success, cancel and failure paths ends
                    // the wait early.
                    lock.wait(20000L);
                    Log.d(TAG, "waitLoginResult wait OUT");
                } catch (InterruptedException e) {
                    Log.e(TAG, e.toString());
                }
                // Reset even after a timeout or interrupt, so a success that arrives later only
                // stores sOAuthData for login or mappingToAccount.
                isLoginProcessing = false;
            }
        }

        Log.i(TAG, "waitLoginResult OUT");
    }

    @Override
    public void appLogin(final Activity activity, final HSPAuthType loginType, final HSPResHandler handler) {
        Log.d(TAG, "appLogin" + " :  " + DebugManager.getCallerTrace());

        if (activity == null) {
            throw new IllegalArgumentException("Activity is null");
        }

        // The flag and the SDK login start on the UI thread; waitLoginResult must read the flag
        // after this has run.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isLoginProcessing = true;
                LineLoginFuture future = mLineAuthManager.login(activity);

                future.addFutureListener(new LineLoginFutureListener() {
                    @Override
                    public void loginComplete(final LineLoginFuture future) {
                        switch (future.getProgress()) {
                            case SUCCESS:
                                Log.i(TAG, "onSuccess: ");
                                // The mid is read on the callback thread before the pool task, so
                                // getUserId is set even if the silos call later fails.
                                userId = future.getAccessToken().mid;
                                HSPThreadPoolManager.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Holding the lock makes storing the token, checking the
                                        // flag and notifying one step with respect to
                                        // waitLoginResult.
                                        synchronized (lock) {
                                            HSPResult result = HSPResult.getSuccessResult("LOGINSERVICE");
                                            setLineAuthToOAuthData(future);
                                            // If the waiter already gave up or login cleared the
                                            // flag, no silos call is made and the handler gets a
                                            // plain success result.
                                            if (isLoginProcessing) {
                                                if (loginType == HSPAuthType.LOGIN) {
                                                    result = HSPSilosService.loginByOAuth("line", sOAuthData);
                                                } else if (loginType == HSPAuthType.MAPPING) {
                                                    result = HSPSilosService.mapByOAuth("line", sOAuthData);
                                                }
                                                isLoginProcessing = false;
                                                // Wake up waiting process
                                                lock.notifyAll();
                                                Log.d(TAG, "notify to waitLoginResult");
                                            }
                                            // The handler is called on every success, with the
                                            // stored token and either the silos result or the
                                            // default success.
                                            HandlerDelegator.delegateEventHolder(handler, sOAuthData, result);
                                        }
                                    }
                                });
                                break;
                            case CANCELED:
                                // Clearing the token stops a later login or mappingToAccount from
                                // reusing one from an earlier attempt.
                                synchronized (lock) {
                                    isLoginProcessing = false;
                                    sOAuthData = null;
                                    // Wake up waiting process
                                    lock.notifyAll();
                                    Log.d(TAG, "notify to waitLoginResult");
                                }
                                // Cancellation reports result code 16389 with no OAuth data.
                                HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("LOGINSERVICE", 16389));
                                break;
                            default:
                                Throwable e = future.getCause();
                                String errorStr = null;
                                // Maps the SDK error enum to its name for the failure message.
                                // Other enum values leave errorStr null, and any other cause gets
                                // a fixed text.
                                if (e instanceof LineSdkLoginException) {
                                    LineSdkLoginException laue = (LineSdkLoginException) e;
                                    LineSdkLoginError error = laue.error;
                                    switch (error) {
                                        case FAILED_START_LOGIN_ACTIVITY:
                                            errorStr = "FAILED_START_LOGIN_ACTIVITY";
                                            break;
                                        case FAILED_A2A_LOGIN:
                                            errorStr = "FAILED_A2A_LOGIN";
                                            break;
                                        case FAILED_WEB_LOGIN:
                                            errorStr = "FAILED_WEB_LOGIN";
                                            break;
                                        case UNKNOWN:
                                            errorStr = "UNKNOWN";
                                            break;
                                        default:
                                            // 다른 에러가 없음.
                                            break;
                                    }
                                } else {
                                    errorStr = "other unknown exception";
                                }

                                // The waiter is woken before the handler gets code 61697 with the
                                // error text.
                                synchronized (lock) {
                                    isLoginProcessing = false;
                                    sOAuthData = null;
                                    // Wake up waiting process
                                    lock.notifyAll();
                                    Log.d(TAG, "notify to waitLoginResult");
                                }

                                // failed, signal to callback synchronously regardless login button
                                HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("LOGINSERVICE", 61697, errorStr));
                        }
                    }
                });
            }
        });
    }

    @Override
    public String getUserId() {
        return userId;
    }

    /**
     * Builds OAuth2 data from the access token, refresh token and expiry. A null future leaves the
     * previous sOAuthData unchanged.
     */
    static void setLineAuthToOAuthData(LineLoginFuture future) {
        Log.i(TAG, "setLineAuthToOAuthData: future : " + future);

        if (future != null) {
            sOAuthData = OAuthData.createOAuth2Data(future.getAccessToken().accessToken, future.getAccessToken().refreshToken, future.getAccessToken().expire);
        }
    }


}
