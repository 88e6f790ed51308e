package jp.quatenex.toybox.downloader.io;

import java.io.IOException;

/**
 * ダウンロードがキャンセルされたことを示す例外
 */
public final class DownloadCancelledException extends IOException {

}
