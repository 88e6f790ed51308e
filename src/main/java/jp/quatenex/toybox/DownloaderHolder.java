/*
 * Holds one logger with a fixed tag, built once at class load and returned by getLogger.
 */
package jp.quatenex.toybox;

import jp.quatenex.toybox.common.util.LogTag;

/**
 * DownloaderLib の ロガーを保持する
 */
public final class DownloaderHolder {
	private static volatile LogTag logger;

	static {
		logger = new LogTag("TBDownloader");
	}

	public static LogTag getLogger() {
		return logger;
	}
}
