/*
 * Per-download state shared between a task and its downloader. It holds the connection, the cached
 * file or live stream carrying the data, and its length, with release and cancel to free them.
 */
package jp.quatenex.toybox.downloader.basic;

import java.io.File;
import java.io.InputStream;

import com.linecorp.advertise.delivery.client.view.LineADEventListener;
import jp.quatenex.toybox.downloader.io.Cancelable;

public interface DownloadHandle<P> extends Cancelable {
    void release();
    void setFile(File file);
    void setStream(InputStream stream);
    void setConnection(DownloadConnection<P> connection);
    LineADEventListener getListener();
    File getFile();
    InputStream getStream();
    P getParam();
    String getUrl();
    long getContentLength();
}
