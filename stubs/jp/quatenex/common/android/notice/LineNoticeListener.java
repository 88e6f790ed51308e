package jp.quatenex.common.android.notice;

import jp.quatenex.common.android.notice.notification.model.NotificationData;

/** Stand-in for the notice SDK (outside code): the listener the game registers for app links and banners. */
public interface LineNoticeListener {
	void onReceiveAppLink(String linkInfo);

	void onShowBanner(NotificationData data);
}
