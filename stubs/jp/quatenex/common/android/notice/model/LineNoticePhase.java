package jp.quatenex.common.android.notice.model;

/** Stand-in for the notice SDK (outside code): the server phase. */
public enum LineNoticePhase {
	REAL
}
