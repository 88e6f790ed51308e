/*
 * Holds one download's connection, stream, cache file and length, and frees them through release
 * or cancel. The constructing thread is recorded so that cancel can interrupt it. Release and
 * cancel both take the thread, connection and stream under the lock before acting, so whichever
 * runs first gets them and the other finds nulls.
 */
package jp.quatenex.toybox.downloader.basic;

import java.io.File;
import java.io.InputStream;

import com.linecorp.advertise.delivery.client.view.LineADEventListener;
import jp.quatenex.toybox.downloader.io.CancelFlag;

public final class DefaultDownloadHandle<P> extends CancelFlag implements DownloadHandle<P> {
    private volatile File file;
    private volatile DownloadConnection<P> connection;
    private volatile InputStream stream;
    private LineADEventListener listener;
    private volatile long contentLength = -1;
    private String url;
    private P param;
    private volatile Thread thread;

    public DefaultDownloadHandle(String url, P param, LineADEventListener listener) {
        this.url = url;
        this.param = param;
        this.listener = listener;
        // Records the creating thread, which cancel interrupts to wake blocking work.
        this.thread = Thread.currentThread();
    }

    /**
     * Fields are swapped out under the lock so a concurrent cancel and release free each
     * resource only once.
     */
    private void release(boolean cancel) {
        Thread t;
        DownloadConnection<P> conn;
        InputStream strm;
        
        synchronized (this) {
            t = this.thread;
            this.thread = null;
            
            conn = this.connection;
            this.connection = null;
            
            strm = this.stream;
            this.stream = null;
        }
        
        this.file = null;
        
        // Cancel stops the connection before releasing its stream, then interrupts the recorded
        // thread. A plain release only hands the stream back.
        if (cancel) {
            if (conn != null) { 
                conn.cancel();
                conn.releaseStream(strm);
            }
            if (t != null) {
                t.interrupt();
            }
        } else {
            if (conn != null) {
                conn.releaseStream(strm);
            }
        }
    }

    @Override
    public final void release() {
        this.release(false);
    }

    /**
     * The length is taken from the file only when it is a regular file; otherwise the previous
     * length, -1 at first, is kept.
     */
    @Override
    public final void setFile(File file) {
        this.file = file;
        if (file != null && file.isFile()) {
            this.contentLength = file.length();
        }
    }

    /**
     * The length is read from the connection, so setConnection must come first or the length stays
     * unchanged.
     */
    @Override
    public final void setStream(InputStream stream) {
        this.stream = stream;
        if (this.connection != null) {
            this.contentLength = this.connection.getLength();
        }
    }

    @Override
    public final void setConnection(DownloadConnection<P> connection) {
        this.connection = connection;
    }

    @Override
    public final void cancel() {
        super.cancel();
        this.release(true);
    }

    @Override
    public final LineADEventListener getListener() {
        return this.listener;
    }
    
    @Override
    public final File getFile() {
        return this.file;
    }

    @Override
    public final InputStream getStream() {
        return this.stream;
    }

    @Override
    public final P getParam() {
        return this.param;
    }

    @Override
    public final String getUrl() {
        return this.url;
    }

    @Override
    public final long getContentLength() {
        return this.contentLength;
    }
}
