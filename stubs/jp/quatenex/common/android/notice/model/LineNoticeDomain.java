package jp.quatenex.common.android.notice.model;

/** Stand-in for the notice SDK (outside code): the service domain. */
public enum LineNoticeDomain {
	LINE3RD
}
