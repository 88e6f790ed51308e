package jp.quatenex.toybox.downloader.basic;

/**
 * Filled in during HttpDownloadConnection.downloadTo; when the length is unknown, totalLength ends
 * equal to downloadedLength.
 */
public final class ProgressInfo {
    volatile long totalLength;
    volatile long downloadedLength;
}
