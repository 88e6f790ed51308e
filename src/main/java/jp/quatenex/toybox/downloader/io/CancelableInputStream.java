/*
 * Wraps a stream so that available and every read first check a Cancelable, and throw
 * DownloadCancelledException once it is cancelled. This lets another thread stop a reader between
 * reads. A null signal makes the wrapper a plain pass-through, and skip, mark and close are not
 * checked.
 */
package jp.quatenex.toybox.downloader.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * キャンセル可能な入力ストリーム<br/>
 * キャンセル状態の場合には<code>read</code>時に例外が投げられるようになる。
 */
public final class CancelableInputStream extends FilterInputStream {

    private final Cancelable cancelSignal;

    public CancelableInputStream(InputStream in, Cancelable cancel_signal) {
        super(in);
        this.cancelSignal = cancel_signal;
    }

    /**
     * Cancellation is only seen at call boundaries; a read already blocked in the underlying
     * stream keeps waiting.
     */
    private void checkCancelled() throws DownloadCancelledException {
        if (cancelSignal != null && cancelSignal.isCancelled()) {
            throw new DownloadCancelledException();
        }
    }

    @Override
    public final int available() throws IOException {
        checkCancelled();
        return super.available();
    }

    @Override
    public final int read() throws IOException {
        checkCancelled();
        return super.read();
    }

    @Override
    public final int read(byte[] buffer) throws IOException {
        // FilterInputStream.read(byte[]) forwards to read(byte[], int, int), which is overridden
        // here too, so this path checks twice.
        checkCancelled();
        return super.read(buffer);
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        checkCancelled();
        return super.read(buffer, offset, length);
    }

}
