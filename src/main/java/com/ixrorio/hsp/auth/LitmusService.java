/*
 * Decides whether the device is rooted or runs cheating tools and, when launching settings forbid
 * play in that state, shows an alert and reports the device as blocked. detect runs the rooting
 * check first and runs the cheating check only when rooting did not block. Each check runs only if
 * launching settings enable it. Cheat detection initializes its pattern module once through
 * initCheating, then sends one report per flagged app. The helpers are static synchronized on the
 * class, so they run one at a time and share the init flag and both checker instances.
 */
package com.ixrorio.hsp.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.lnc.HSPLaunchingService;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.server.HSPBIPService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.Log;
import com.nhncorp.mobilesec.litmus.CheckGameCheatClass;
import com.nhncorp.mobilesec.litmus.CheckRootClass;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Litmus 모듈을 통한 Rooting 및 Cheating Detection 구현
 * 
 */
public final class LitmusService {
    private static final String TAG = "LitmusService";
    
    /**
     * Set only after initCheating succeeds; after a failed init it stays false, so the next
     * checkCheating call retries the initialization.
     */
    private static boolean mIsLitmusInitialized = false;
    
    /**
     * Shared checker instances; sCheckRoot also supplies the version number sent in each cheat
     * report.
     */
    private static CheckGameCheatClass sCheckGameCheat = 
        new CheckGameCheatClass();
    private static CheckRootClass sCheckRoot = 
        new CheckRootClass();

    public static boolean detect( final Activity context ) {
        boolean detected = false;
        Log.d(TAG, "Detect Start");

        // detectRooting returns false both when no rooting is found and when rooting is found but
        // play is allowed, so in either case the cheating check still runs.
        if( detectRooting(context) ) {
            detected = true;
            Log.d(TAG, "Detect Rooting");
        } else if( detectCheating(context) ) {
            detected = true;
            Log.d(TAG, "Detect Cheating");
        } else {
            Log.d(TAG, "No Detect");
        }
        return detected;
    }

    private static synchronized boolean detectRooting( final Activity context ) {
    	Log.i(TAG, "detectRooting()");
    	boolean isRooring = false;
    	
        // Both conditions come from launching info: whether to check at all, and whether a rooted
        // phone may still play.
        if( LncInfoManager.useRootingDetection() ) { 
            if( checkRooting() ) {
                if( !LncInfoManager.isPlayableOnRootedPhone() ) { 
                	
                	String title = ResourceUtil.getString("hsp.common.alert.title");
                	String message = ResourceUtil.getString("hsp.lnc.status.alert.find.rooting");
                	String buttonName = ResourceUtil.getString("hsp.common.close");
                	
                	// The builder is prepared on the calling thread and only shown through
                	// runOnUiThread, so this method can be called from a background thread.
                	final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                	builder.setTitle(title);
                	builder.setMessage(message);
                	builder.setPositiveButton(buttonName, new DialogInterface.OnClickListener() {
                		public void onClick(DialogInterface dialog, int which) {
                			dialog.dismiss();
						}
					});
                	// Non-cancelable, so back or an outside tap cannot dismiss it; only the close
                	// button does.
                	builder.setCancelable(false);
                	
                	context.runOnUiThread(new Runnable() {
						public void run() {
							builder.show();
						}
					});
                	// Set right after posting the dialog, without waiting for the user to close
                	// it.
                	isRooring = true;
                }
            }
        }
        return isRooring;
    }
    
    private static synchronized boolean detectCheating( final Activity context ) {
    	Log.i(TAG, "detectCheating()");
    	
    	boolean isCheating = false;
        // Gated the same way as rooting. This dialog keeps the builder's default cancelable
        // setting.
        if( LncInfoManager.useHackingDetection() ) {
            if( checkCheating() ) {
                if( !LncInfoManager.isPlayableOnHackedPhone() ) { 
                	
                	String title = ResourceUtil.getString("hsp.common.alert.title");
                	String message = ResourceUtil.getString("hsp.lnc.status.alert.find.cheating");
                	String buttonName = ResourceUtil.getString("hsp.common.close");
                	
                	final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                	builder.setTitle(title);
                	builder.setMessage(message);
                	builder.setPositiveButton(buttonName, new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int which) {
            				dialog.dismiss();
						}
					});
                	
                	context.runOnUiThread(new Runnable() {
						public void run() {
							builder.show();
						}
					});
                	isCheating = true;
                }
            }
        }
        return isCheating;
    }
    
    
    /**
     * 루팅 검사 수행 함수. 비정상 구동일 경우 true 반환.
     * @return 루팅 검출 여부
     */
    public static synchronized boolean checkRooting() {
        boolean result = false;
        try {
            // An exception from the checker is logged and treated as not rooted.
            result = sCheckRoot.CheckRoot();
            Log.i(TAG, "checkRooting: " + result);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            result = false;
        }

        return result;
    }

    /**
     * 해킹 검사 수행 함수. 비정상 구동일 경우 true 반환.
     * @return 해킹 검출 여부
     */
    public static synchronized boolean checkCheating() {
        boolean result = false;
        try {
        	// Litmus 초기화 실패 시 해킹 검출하지 않음
        	if( !mIsLitmusInitialized ) {
        		// If initialization fails, no check is made and false is returned; the flag stays
        		// unset so a later call tries again.
        		if( initCheating() ) {
        			mIsLitmusInitialized = true;
        		} else {
        			return result;
        		}
        	}
        	
        	// 해킹 검사 요청
            Bundle status = sCheckGameCheat.CheckGameCheat();
            Log.i(TAG, "checkCheating: " + status);
            
            // 해킹 검출 결과 전송
        	if( status != null) {
        		// The three lists are read as parallel arrays matched by index; for example, the
        		// second app name is reported with MD5.get(1) and PackageName.get(1).
        		try {
        			@SuppressWarnings("unchecked")
                    List<String> AppName = (List<String>)status.get("AppName");
        			@SuppressWarnings("unchecked")
                    List<String> PackageName = (List<String>)status.get("PackageName");
        			@SuppressWarnings("unchecked")
                    List<String> MD5 = (List<String>)status.get("MD5");
        			
        			int index = 0;
        			for(String app : AppName) {
        				Map<String, String> parameterMap = new HashMap<String, String>();
						// The timestamp is taken anew for each app, so reports in one pass may
						// carry different times.
						String time = CalendarUtil.getCurrentDateTimeString14();
						parameterMap.put("ocr_dt", time);
        				parameterMap.put("md5", MD5.get(index));
                        parameterMap.put("app", app);
                        parameterMap.put("nat_cd", HSPCore.getInstance().getConfiguration().getLocale());
                        // Two versions are sent: the root checker's own version and the pattern
                        // version from launching info.
                        parameterMap.put("litmus_ver", Integer.toString(sCheckRoot.getVersion()));
                        parameterMap.put("pat_ver", LncInfoManager.getLitmusVersion());
                        parameterMap.put("pkg", PackageName.get(index));
                        
        				// One request is sent per flagged app.
        				HSPBIPService.requestGameMetaInfo("litmus", parameterMap, null);
        				index++;
        			}
            	} catch(Exception e) {
            		Log.e(TAG, e.toString(), e);
            	}

            	// Any non-null status counts as cheating, even when AppName is empty or reporting
            	// threw and was logged above.
            	result = true;
        	}
        } catch (Exception e) {
        	Log.e(TAG, e.toString(), e);
        	result = false;
        }
        
        return result;
    }   
    
    /**
     * Litmus 해킹 검출모듈 초기화 
     * 
     * @return 초기화 성공 여부
     */
    private static synchronized boolean initCheating() {
    	boolean result = false;
        // 검출 패턴 업데이트 요청 URL 및 초기화
        if( LncInfoManager.isExistLaunchingInfo() ||
            HSPLaunchingService.getLaunchingInfoMap(true) ) {
	        // Reached only when launching info already exists or getLaunchingInfoMap(true) returns
	        // true; otherwise result stays false.
	        String version = LncInfoManager.getLitmusVersion();
            if( version != null ) {
                // The pattern update URL joins the configured launching address with a query
                // naming the pattern version, so the checker downloads the patterns for that
                // version.
                String updateUrl = HSPCore.getInstance().getConfiguration().getAddressLaunching() + "getUserData?groupId=LITMUS&dataId=" + version;
                Log.v(TAG, "detectCheating> updateUrl: " + updateUrl);
                
                int initResult = sCheckGameCheat.init( ResourceUtil.getContext(), updateUrl );
                if( initResult == 2 ) {
                    // 패턴 업데이트 성공
                    Log.d(TAG, "CheckGameCheatClass.init: pattern update success");
                }
                else if( initResult == 1 ) {
                    // 패턴 업데이트 실패. 과거 패턴 사용
                    Log.i(TAG, "CheckGameCheatClass.init: pattern update failed but load success");
                }
                else if( initResult == 0 ) {
                    // 패턴 업데이트 & 파일 로드 실패
                    Log.e(TAG, "CheckGameCheatClass.init: pattern update & load failed");
                }
                else {
                    Log.e(TAG, "CheckGameCheatClass.init: invalid result: " + initResult);
                }
                
                // Both 2 (patterns updated) and 1 (update failed but earlier patterns loaded)
                // count as success; 0 and any other value count as failure.
                result = ( initResult > 0 ? true: false );
            }else {
            	Log.e(TAG, "Lnc Litmus Version is not setting");
            	result = false;
            }
        } 

        return result;
    }
    
}
