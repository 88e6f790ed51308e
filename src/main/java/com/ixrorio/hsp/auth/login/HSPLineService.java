/*
 * Runs an app-to-app login through LineAuthManager and passes the resulting token to
 * HSPSilosService, either to log in or to map it onto the current account. initialize must run
 * first, because it sets the static channelId and authScheme that lineLogin later passes to
 * LineAuthManager.getInstance. lineLogin starts the login on the UI thread and raises
 * sIsLoginProcessing. On success, a pool thread stores the token in sOAuthData and, if the flag is
 * still up, calls loginByOAuth or mapByOAuth itself. Another thread can block in waitLoginResult
 * until a callback clears the flag; login or mappingToAccount then use any stored sOAuthData once
 * before falling back to HSPSilosService's own flow.
 */
package com.ixrorio.hsp.auth.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthProviderData;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hspls.model.OAuthData;

import java.util.List;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.line.android.sdk.LineAuth;
import jp.quatenex.line.android.sdk.LineAuthCompleteActivity;
import jp.quatenex.line.android.sdk.LineAuthManager;
import jp.quatenex.line.android.sdk.LineSdkConfig;
import jp.quatenex.line.android.sdk.LoginListener;
import jp.quatenex.line.android.sdk.auth.AuthException;

public final class HSPLineService {
    private final static String TAG = "HSPLineService";
    private static String channelId = null;
    private static String authScheme = null;

    /**
     * Monitor that waitLoginResult waits on and that every LoginListener callback notifies with
     * notifyAll.
     */
    private static Object lock = new Object();
    /**
     * Set by lineLogin and cleared by each callback, by waitLoginResult after waiting, and by
     * login and mappingToAccount.
     */
    private static boolean sIsLoginProcessing = false;
    /**
     * Token from the last successful login, kept until login or mappingToAccount hands it on and
     * nulls it; onCancel and onFail also reset it.
     */
    private static OAuthData sOAuthData = null;

    public enum HSPLineAuthType {
    	LOGIN,
    	MAPPING
    }

    public static void initialize(Context context) {
		channelId = LncInfoManager.getLineChannelId();
		Log.i(TAG, "LineAuthManager: Channel ID = " + channelId);
    	if(channelId == null) {
    		throw new IllegalArgumentException("Channel ID is null. Plz Set Channel ID on HSA");
    	}
		authScheme = "line." + channelId;
		Log.i(TAG, "LineAuthManager: Auth Scheme = " + authScheme);

        // Resolving a VIEW intent for the scheme checks that some activity answers the redirect;
        // if none does, initialization fails with a message naming LineAuthCompleteActivity and
        // the data scheme it needs.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(authScheme + "://"));
        PackageManager pm = ResourceUtil.getContext().getPackageManager();
        List<ResolveInfo> resolved = pm.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
        if ((resolved == null || resolved.size() == 0)) {
            throw new IllegalArgumentException(
                    "Check AndroidManifest.xml> " +LineAuthCompleteActivity.class.getName() +
                    "is not defined <data android:scheme=\""+authScheme+"\" />"
            );
        }
		LineSdkConfig.disableProgress();
		String debugLevel = HSPCore.getInstance().getConfiguration().getDebugLevel();
		// Any debug level other than "NONE" (case ignored) turns SDK debugging on, including a
		// null level, since equalsIgnoreCase(null) returns false.
		if("NONE".equalsIgnoreCase(debugLevel)){
			AppConfig.setDebug(false);
		}else{
			AppConfig.setDebug(true);
		}
    }

    public static void installLine(Activity activity) {
		LineAuthManager.installLine(activity);
	}

	public static boolean canAuthorize() {
		return LineAuthManager.isLoginSupportedLineInstalled(ResourceUtil.getContext());
	}

	public static boolean isInstalled() {
		return LineAuthManager.isLineInstalled(ResourceUtil.getContext());
	}

	public static boolean isAccountAuthorized() {
		HSPLoginService.OAuthInfo oAuthInfo = HSPLoginService.getOAuthInfo();
		// Compares the provider code of the current OAuth info with the LINE code; a null result
		// from getOAuthInfo would throw here.
		return (oAuthInfo.getProviderId() == OAuthProviderData.LINE.getCode());
	}

	/**
	 * When a token is waiting, loginByOAuth is tried with it first, and the token is cleared
	 * whatever the outcome. A failure falls back to HSPSilosService.login only when
	 * autoAccountSelect is true; otherwise the failed result is returned.
	 */
	static HSPResult login(Activity activity, boolean autoAccountSelect) {
		Log.i(TAG, "login: "+autoAccountSelect);
		// Clearing the flag means an onSuccess that runs later only stores its token and does not
		// call the server itself.
		sIsLoginProcessing = false;
		HSPResult result = null;

		if(HSPLineService.sOAuthData != null) {
			result = HSPSilosService.loginByOAuth(OAuthProviderData.LINE, HSPLineService.sOAuthData);
			sOAuthData = null;
			if(result.isSuccess() == false && autoAccountSelect == true) {
				result = HSPSilosService.login(activity, autoAccountSelect);
			}
		} else {
			result = HSPSilosService.login(activity, autoAccountSelect);
		}

		return result;
	}

	/**
	 * Same consume-once pattern as login, but any failure of mapByOAuth falls back to
	 * HSPSilosService.mappingToAccount, with no flag to decide.
	 */
	static HSPResult mappingToAccount() {
		Log.i(TAG, "mappingToAccount");
		sIsLoginProcessing = false;
		HSPResult result = null;

		if(HSPLineService.sOAuthData != null) {
			result = HSPSilosService.mapByOAuth(OAuthProviderData.LINE, HSPLineService.sOAuthData);
			sOAuthData = null;

			if(result.isSuccess() == false) {
				result = HSPSilosService.mappingToAccount();
			}
		} else {
			result = HSPSilosService.mappingToAccount();
		}

		return result;
	}

	/**
	 * Returns at once unless a login is in progress; otherwise it waits at most 20 seconds
	 * (20*1000 ms). The flag is cleared afterwards even on timeout or interrupt, so a late
	 * onSuccess only stores its token.
	 */
	static void waitLoginResult() {
		Log.i(TAG, "waitLoginResult IN");
		synchronized (lock) {
			if(sIsLoginProcessing == true) {
				try {
					Log.d(TAG, "waitLoginResult wait IN");
					lock.wait(20*1000);
					Log.d(TAG, "waitLoginResult wait OUT");
				} catch (InterruptedException e) {
					Log.e(TAG, e.toString());
				}
				sIsLoginProcessing = false;
			}
		}
		Log.i(TAG, "waitLoginResult OUT");
	}

	public static boolean isLoginProcessing() {
		return sIsLoginProcessing;
	}

	/**
	 * A null activity throws before anything is scheduled. Each of the three callbacks disposes
	 * the manager and delivers one result to the handler.
	 */
	public static void lineLogin(final Activity activity, final HSPLineAuthType loginType, final HSPResHandler handler) {
		Log.d(TAG, "lineLogin");
		if (activity == null) {
			throw new IllegalArgumentException("Activity is null");
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sIsLoginProcessing = true;

				final LineAuthManager authManager = LineAuthManager.getInstance(channelId, authScheme);
				authManager.a2aLogin(activity, new LoginListener() {
					@Override
					public void onCancel() {
						Log.i(TAG, "onCancel()");
						LineAuthManager.dispose(authManager);

						synchronized (lock) {
							sIsLoginProcessing = false;
							sOAuthData = null;
							lock.notifyAll();
							Log.d(TAG, "notify to waitLoginResult");
						}
						// Cancel is reported with code 16389, and failure with code 61697 plus the
						// SDK's message.
						HandlerDelegator.delegateEventHolder(handler, null,
								HSPResult.getResult("LOGINSERVICE",
										16389));
					}

					@Override
					public void onFail(AuthException e) {
						Log.i(TAG, "onFail() : " + e.getDefaultErrorMessage());
						LineAuthManager.dispose(authManager);

						synchronized (lock) {
							sIsLoginProcessing = false;
							sOAuthData = null;
							lock.notifyAll();
							Log.d(TAG, "notify to waitLoginResult");
						}
						HandlerDelegator.delegateEventHolder(handler, null,
								HSPResult.getResult("LOGINSERVICE",
										61697,
										e.getDefaultErrorMessage()));
					}

					@Override
					public void onSuccess(final LineAuth lineAuth) {
						Log.i(TAG, "onSuccess: "+ lineAuth);
						LineAuthManager.dispose(authManager);
						// The server call runs on a pool thread, not on the UI thread the login
						// was started from.
						HSPThreadPoolManager.execute(new Runnable() {
							@Override
							public void run() {
								// The result defaults to success. If the flag was already cleared,
								// the handler gets this plain success, and the token waits in
								// sOAuthData for login or mappingToAccount.
								HSPResult result = HSPResult.getSuccessResult("LOGINSERVICE");
								// Because lock is held through the server call, a waiter that is
								// notified or that times out cannot return until loginByOAuth or
								// mapByOAuth has finished.
								synchronized (lock) {
									sOAuthData = convertLineAuthToOAuthData(lineAuth);
									if(sIsLoginProcessing) {
										if(loginType == HSPLineAuthType.LOGIN) {
											result = HSPSilosService.loginByOAuth(OAuthProviderData.LINE, sOAuthData);
										} else if(loginType == HSPLineAuthType.MAPPING) {
											result = HSPSilosService.mapByOAuth(OAuthProviderData.LINE, sOAuthData);
										}
										sIsLoginProcessing= false;
										lock.notifyAll();
										Log.d(TAG, "notify to waitLoginResult");
									}
								}
								HandlerDelegator.delegateEventHolder(handler, null,
										result);
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Returns null for null input. Otherwise it fills only the access token among the
	 * constructor's text fields, leaving the rest empty, then copies the refresh token and expiry
	 * into public fields.
	 */
	private static OAuthData convertLineAuthToOAuthData(final LineAuth lineAuth) {
		OAuthData oAuthData = null;
		if(lineAuth != null) {
			oAuthData =  new OAuthData(2, "", "", "", "", "", "", lineAuth.getAccessToken(),"","");
			oAuthData.oauthRefreshToken_= lineAuth.getRefreshToken();
			oAuthData.oauthTokenExpireTime_= lineAuth.getExpire();

		}
		return oAuthData;
	}


}
