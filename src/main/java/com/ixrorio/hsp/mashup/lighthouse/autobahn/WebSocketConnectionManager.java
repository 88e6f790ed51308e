/*
 * Sends binary request packets to the LightHouse server over a single WebSocket and matches
 * replies by transaction id. syncCall connects lazily, registers a SyncCallRequest, sends, and
 * blocks until onBinaryMessage or an invalidauthz text push calls SyncCallRequest.setResponse, or
 * until the timeout. A timeout or an error drops the socket, so the next call reconnects. The
 * socket is created and connected on the UI thread while the caller waits on a MutexLock, which
 * onOpen, onClose or a connect failure releases. syncCall and asyncCall hold lock throughout, so
 * only one of them runs at a time.
 */
package com.ixrorio.hsp.mashup.lighthouse.autobahn;

import android.text.TextUtils;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.mashup.ConnectionManager;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.ByteUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;
import de.tavendo.autobahn.WebSocketOptions;

import java.net.URISyntaxException;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public final class WebSocketConnectionManager implements ConnectionManager {
	private static final String TAG = "ConnectionManager";

	/**
	 * Offset of the transaction id in a response, after the message id read at offset 0.
	 */
	private static final int INDEX_ANS_TRANSACTION_ID = 4;
	/**
	 * Offset of the transaction id in a request packet; the server's reply carries the same id at
	 * offset 4.
	 */
	private static final int INDEX_REQ_TRANSACTION_ID = 16;

	private final String mLightHouseUrl;

	private WebSocketConnection webSocket;

	private final Object lock = new Object();

	/**
	 * A null or empty URL throws IllegalArgumentException; this body never throws the declared
	 * URISyntaxException.
	 */
	public WebSocketConnectionManager() throws URISyntaxException {
		Log.i(TAG, "WebSocketConnectionManager");
        String lightHouseUrl = LncInfoManager.getLightHouseUrl();
        Log.i(TAG, "lightHouseUrl = " + lightHouseUrl);
        if (TextUtils.isEmpty(lightHouseUrl)) {
        	Log.e(TAG, "No LightHouse Server URL");
        	throw new IllegalArgumentException("No LightHouse Server URL");
        }
        Log.i(TAG, "ConnectionManager: " + lightHouseUrl);
        this.mLightHouseUrl = lightHouseUrl;
	}

	@Override
	public boolean isConnected() {
		// Java monitors are reentrant, so syncCall, connect and disconnect can call this while
		// already holding lock.
		synchronized(lock) {
            return ((webSocket != null) && webSocket.isConnected());
		}
	}

	@Override
	public byte[] syncCall(byte[] request, long timeout) {
		synchronized(lock) {
	   		Log.i(TAG, "syncCall");
			try {
				connect(timeout);
				if (!isConnected()) return null;

				final long transactionId = ByteUtil.getLong(request, INDEX_REQ_TRANSACTION_ID);
				Log.i(TAG, "request packet transaction id = " + transactionId);
				Log.i(TAG, "request packet length = " + request.length);
		        // Registering before sending means a fast reply still finds its entry.
		        final SyncCallRequest syncCallRequest = new SyncCallRequest(transactionId);

				webSocket.sendBinaryMessage(request);
		        syncCallRequest.waitResponse(timeout);

		        byte[] response = syncCallRequest.getResponseMessage();
				if (response != null) {
					Log.i(TAG, "response packet length = " + response.length);
				} else {
					Log.e(TAG, "Timeout is occured.");
					// A null response, from a timeout or an invalidauthz push, drops the socket so
					// the next syncCall reconnects.
					disconnect();
				}
				return response;
			} catch (Exception ex) {
				Log.e(TAG, "syncCall is failed", ex);
				disconnect();
			}
			return null;
		}
	}

	@Override
	public void asyncCall(byte[] request) {
    	synchronized(lock) {
            try {
            	// Unlike syncCall, this never connects, so a request made while disconnected is
            	// not sent.
            	if (isConnected()) {
    			    webSocket.sendBinaryMessage(request);
            	}
            } catch(Exception ex) {
                Log.e(TAG, "asyncCall is failed", ex);
                disconnect();
            }
    	}
	}

	private void connect(long timeout) throws Exception {
		synchronized(lock) {
			Log.d(TAG, "connect");
			if (!isConnected()) {
				Log.i(TAG, "try connect: " + mLightHouseUrl);

				// connect returns after onOpen, onClose or the catch below unlocks this lock, or
				// after the timeout; syncCall then checks isConnected itself.
				final MutexLock connectLock = MutexLock.createLock();
				UiThreadUtil.runOnUiThread(new Runnable() {
			    	public void run() {
			    		// A socket still connecting from an earlier call that timed out is closed first.
			    		if (webSocket != null) webSocket.disconnect();
			    		webSocket = new WebSocketConnection();
						WebSocketOptions options = new WebSocketOptions();
		                // The socket's own connect timeout is fixed at 10 seconds, independent of
		                // the caller's timeout.
		                options.setSocketConnectTimeout(10*1000);
		    			try {
		    				webSocket.connect(mLightHouseUrl, new WebSocketHandlerImpl(connectLock, webSocket), options);
		    			} catch (WebSocketException ex) {
		    	        	Log.e(TAG, "connect failed", ex);
		    	        	// No callback will come, so the waiting connect() is released at once.
		    	        	connectLock.unlock();
		    			}
			    	}
				});

				connectLock.lock(timeout);
				Log.i(TAG, "connected: "+webSocket);
			}
		}
	}

	@Override
	public void disconnect() {
		synchronized(lock) {
		    Log.i(TAG, "disconnect");
		    try {
		        if (isConnected()) {
		            webSocket.disconnect();
		        }
		    } catch (Exception ex) {
		        Log.e(TAG, ex.toString(), ex);
		    } finally {
		    	// The socket is nulled even if it was not connected or if disconnect threw, so
		    	// isConnected is false afterwards.
		    	webSocket = null;
		    }
		}
	}

	/**
	 * Each handler is bound to the socket it was created for, so onClose can tell whether its
	 * socket is still the current one.
	 */
	private class WebSocketHandlerImpl extends WebSocketHandler {
		private final MutexLock connectLock;
		private final WebSocketConnection connection;

		WebSocketHandlerImpl(MutexLock lock, WebSocketConnection connection) {
			connectLock = lock;			
			this.connection = connection;
		}

		@Override
		public void onOpen() {
			Log.d(TAG, "onOpen");
			try {
				connectLock.unlock();
			} catch (Exception ex) {
				Log.e(TAG, "onOpen", ex);
			}
		}

		@Override
		public void onClose(int code, String reason) {
			Log.d(TAG, "onClose: " + code);
			try {
				// Clearing the socket here makes the next syncCall reconnect, unless a later call has
				// already made a new one. It also releases a connect() that is still waiting if
				// opening fails.
				if (webSocket == connection) webSocket = null;
				connectLock.unlock();
			} catch (Exception ex) {
				Log.e(TAG, "onClose", ex);
			}
		}

		@Override
		public void onTextMessage(String payload) {
			Log.d(TAG, "onTextMessage: " + payload);
			try {
				// The payload is expected to be a JSON array whose first element names the push.
				// For "push/invalidauthz", element 1 holds reqUri, trId and status, and the null
				// response for trId wakes the waiting syncCall at once instead of at its timeout.
				// Any parse or cast failure is only logged.
				JSONArray msg = (JSONArray)JSONValue.parse(payload);
				if("push/invalidauthz".equalsIgnoreCase((String) msg.get(0))){
					JSONObject cerr = (JSONObject) msg.get(1);
					String reqUri = (String) cerr.get("reqUri");
					long trId = (Long) cerr.get("trId");
					int status = ((Long)cerr.get("status")).intValue();
					Log.w(TAG,"onError(reqUri=" + reqUri +",trId=" + trId + ",status=" + status +")");

					JSONObject message = (JSONObject) msg.get(2);
					SyncCallRequest.setResponse(trId, (byte[])null);
				}
			} catch(Exception ex) {
				Log.e(TAG, "onTextMessage", ex);
			}
		}

		@Override
		public void onRawTextMessage(byte[] payload) {
			Log.d(TAG, "onRawTextMessage: " + payload);
			try {
				onTextMessage(new String(payload, "UTF-8"));
			} catch (Exception ex) {
	            Log.e(TAG, "onRawTextMessage", ex);
			}
		}

		@Override
		public void onBinaryMessage(byte[] message) {
			Log.d(TAG, "onBinaryMessage: " + message);
			try {
				// A 4-byte message is logged and dropped, so its sync caller waits out the
				// timeout.
				if (message.length == 4) {
					Log.e(TAG,"Invailed Response");
				} else {
					int msgId = ByteUtil.getInt(message, 0);
					long transactionId = ByteUtil.getLong(message, INDEX_ANS_TRANSACTION_ID);
					Log.d(TAG, "onReceived: transactionId = " + transactionId);
					// The hook sees every response before the waiting caller is woken.
					HSPMashupService.handleResponseHooker(msgId, message);
					SyncCallRequest.setResponse(transactionId, message);
				}
			} catch (Exception ex) {
	            Log.e(TAG, "onBinaryMessage", ex);
			}
		}
	}
}
