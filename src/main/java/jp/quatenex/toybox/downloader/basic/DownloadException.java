/*
 * IOException that wraps another exception as its cause.
 */
package jp.quatenex.toybox.downloader.basic;

import java.io.IOException;

/**
 * Downloaderの例外
 */
public final class DownloadException extends IOException {

    public DownloadException(Exception cause) {
        super(cause);
    }

}
