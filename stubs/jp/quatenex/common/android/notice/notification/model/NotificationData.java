package jp.quatenex.common.android.notice.notification.model;

/** Stand-in for the notice SDK (outside code): a notification banner's data. */
public class NotificationData {
	private String body;

	public String getBody() {
		return body;
	}
}
