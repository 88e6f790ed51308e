package jp.quatenex.common.android.notice;

import android.app.Activity;

import jp.quatenex.common.android.notice.board.model.BoardInfo;

/**
 * Stand-in for the notice SDK (outside code; its boards are served by a notice server). Showing a board
 * prints one line that names the board, its header title, its settings and the content asked for.
 */
public final class LineNotice {
	static Activity activity;

	private LineNotice() {
	}

	public static void init(Activity activity) {
		LineNotice.activity = activity;
	}

	public static void setNoticeListener(LineNoticeListener listener) {
	}

	public static void showBoard(String category) {
		showBoardContent(category, null);
	}

	public static void showBoardContent(String category, String contentId) {
		BoardInfo board = LineNoticeConfig.boards.get(category);
		if (activity == null || board == null) {
			System.out.println("LineNotice board " + category + " is not configured");
			return;
		}
		System.out.println("LineNotice board " + category + " \"" + board.headerTitle + "\" app "
				+ LineNoticeConfig.appId + " user " + LineNoticeConfig.userId + " language "
				+ LineNoticeConfig.language + "-" + LineNoticeConfig.country + " list " + board.listSize
				+ (contentId == null ? "" : " content " + contentId));
	}
}
