/*
 * Holds one process-wide record of the connection state plus the last error code and error detail.
 * The private constructor leaves getInstance as the only way to reach it, and each setter
 * overwrites its own field independently, starting from NOT_INITIALIZED, 0 and null.
 */
package com.ixrorio.hsp.core.mhg;

public final class UserState {
	private static final UserState sInstance = new UserState();

	private ConnectState connectState = ConnectState.NOT_INITIALIZED;

	private int errorCode = 0;

	private String errorDetail;

	public enum ConnectState {
		NOT_INITIALIZED,
		ONLINE,
		SUSPENDED,
		OFFLINE,
		ONLINE_FIRST_LOGIN,
		NOMAD_FAIL,
		LAUNCHING_SERVER_FAIL,
		SILOS_FAIL,
		UNKNOWN_EXCEPTION
	}

	/**
	 * Both codes are negative, so they differ from the initial errorCode of 0.
	 */
	public static class ErrorCode {
		public static final int STATUS_INVALID_DATA = -2;
		public static final int STATUS_FAIL_TO_CONNECT = -1;
	}

	private UserState() {}

	public static UserState getInstance() {
		return sInstance;
	}

	public ConnectState getConnectState() {
		return connectState;
	}

	public void setConnectState(ConnectState connectState) {
		this.connectState = connectState;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorDetail(String errorDetail) {
		this.errorDetail = errorDetail;
	}

	public String getErrorDetail() {
		return errorDetail;
	}




	/**
	 * An unset errorDetail prints as "null", for example "{ connectState=NOT_INITIALIZED,
	 * errorCode=0, errorDetail=null }".
	 */
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("{ connectState="+connectState.name());
		buf.append(", errorCode="+errorCode);
		buf.append(", errorDetail="+errorDetail+" }");
		return buf.toString();
	}

}
