/*
 * Serves a download handle either from a cached file or by fetching it, and coordinates threads
 * that ask for the same URL. download first asks CacheFileManager for a cached file. Without one,
 * it makes up to MAX_FILE_RETRY_COUNT attempts: each takes a per-URL lock from RefCountedLockMap,
 * checks the cache again under that lock, and otherwise downloads into a temp file and commits it.
 * A non-zero storage status or a failed cache lookup sends it to a direct stream instead. Both
 * collaborators must be set through the setters before use.
 */
package jp.quatenex.toybox.downloader.basic;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import com.linecorp.advertise.delivery.client.view.LineADEventListener;
import jp.quatenex.toybox.DownloaderHolder;
import jp.quatenex.toybox.common.io.StorageIOException;
import jp.quatenex.toybox.common.util.RefCountedLockMap;
import jp.quatenex.toybox.downloader.io.DownloadCancelledException;

/**
 * ダウンロードのマネージャ
 *
 * @param <P> ストリームパラメータ
 */
public final class CacheDownloader<P> {

    private DownloaderBase<P, ?> fileDownloaderFactory;
    private CacheFileManager<P> cacheFileManager;
    /**
     * Set to true by the constructor. While true, a cache error is kept and the download falls
     * back to a direct stream. While false, the error is rethrown, and a storage problem throws
     * StorageIOException.
     */
    private boolean failOnError;
    /**
     * Hands out one ReentrantLock per URL; each acquire is paired with the release in the finally
     * below.
     */
    private final RefCountedLockMap<String> keyLocks = new RefCountedLockMap<String>();

    public CacheDownloader() {
        super();
        DownloaderHolder.getLogger();
        failOnError = true;
    }

    /** タイムアウト付きで<code>lock()</code>を行う。 */
    private static boolean tryLockWithTimeout(ReentrantLock lock) {
        // Waits at most MAX_LOAD_WAIT_COUNT × MAX_LOAD_WAIT ms, 20 × 1000 = 20 seconds in all,
        // across repeated timed tryLock calls; an interrupt returns false at once.
        for (int i = 0; i < DownloaderConstants.MAX_LOAD_WAIT_COUNT; ++i) {
            try {
                if (lock.tryLock(DownloaderConstants.MAX_LOAD_WAIT, TimeUnit.MILLISECONDS)) {
                    return true;
                }
            } catch (InterruptedException ex) {
                return false;
            }
        }
        return false;
    }

    /** キャッシュを取得 */
    private File getCachedFile(DownloadHandle<P> handle) throws IOException {
        File cachedFile = cacheFileManager.getFile(handle.getUrl(), handle.getParam());
        if (cachedFile != null) {
            return cachedFile;
        }
        return null;
    }

    /** ハンドルを取得 */
    public final DownloadHandle<P> newDownload(String uri, P downloadParam, LineADEventListener listener) {
        // Fails with IllegalStateException when either collaborator is unset, before any handle
        // exists.
        if (cacheFileManager == null) {
            throw new IllegalStateException("CacheFileManager isn't initialized.");
        }
        if (fileDownloaderFactory == null) {
            throw new IllegalStateException("FileDownloaderFactory isn't initialized.");
        }
        return new DefaultDownloadHandle<P>(uri, downloadParam, null);
    }

    /** {@link CacheFileManager}のインスタンスを設定 */
    public final void setCacheFileManager(CacheFileManager<P> fileCache) {
        this.cacheFileManager = fileCache;
    }

    /** ハンドルを使ってダウンロード */
    public final void download(DownloadHandle<P> handle) throws IOException {
        // Keeps a cache lookup failure so the loop below switches to a direct stream.
        IOException cacheError = null;
        boolean hasFile = false;
        try {
            File file = getCachedFile(handle);
            if (file != null) {
                handle.setFile(file);
                hasFile = true;
            }
        } catch (IOException ioex) {
            if (failOnError) {
                cacheError = ioex;
                hasFile = false;
            } else {
                throw ioex;
            }
        }

        // A cache hit ends here without taking any lock.
        if (hasFile) {
            return;
        }

        int retryCount = 0;
        int fileStatus = 0;
        for (; retryCount < DownloaderConstants.MAX_FILE_RETRY_COUNT; ++retryCount) {
            // Checked at the start of each attempt, so a cancelled handle throws before any lock
            // or network work.
            if (handle.isCancelled()) {
                throw new DownloadCancelledException();
            }
            // Read again on every attempt; 0 means the cache can be written.
            fileStatus = cacheFileManager.getStorageStatus();

            // hasFile is always false here because a hit has already returned, so the direct path
            // is chosen by a non-zero status or a kept cache error.
            if (hasFile || fileStatus != 0 || cacheError != null) {
                // キャッシュに保存できない場合は直接ストリームを開く
                if (!failOnError) {
                    throw new StorageIOException(fileStatus, "can't write file.");
                }
                // The caller reads from this stream, and nothing is written to the cache.
                DownloadConnection<P> connection = fileDownloaderFactory.open(handle.getUrl(), handle.getListener());
                handle.setConnection(connection);
                handle.setStream(connection.getInputStream());
                return;
            }

            // Threads fetching the same URL share this lock, so only one of them writes the cache
            // file while the others wait.
            ReentrantLock keyLock = keyLocks.acquire(handle.getUrl());
            try {
                if (tryLockWithTimeout(keyLock)) {
                    final String url = handle.getUrl();
                    final P param = handle.getParam();
                    // Checks again under the lock, because another thread may have committed the
                    // file while this one waited.
                    File file = getCachedFile(handle);
                    if (file == null) {
                        DownloadConnection<P> connection
                                = fileDownloaderFactory.open(url, handle.getListener());
                        handle.setConnection(connection);
                        // Transfers into the manager's temp file for this URL; the connection is
                        // cleared from the handle afterwards, and commit returns the cached file.
                        connection.downloadTo(cacheFileManager.getTempFile(url));
                        handle.setConnection(null);
                        file = cacheFileManager.commit(url, param);
                    }

                    handle.setFile(file);
                    return;
                }
            } finally {
                // If tryLockWithTimeout gave up, this thread holds nothing, so unlock is guarded
                // to avoid IllegalMonitorStateException; release always runs to balance acquire.
                if (keyLock.isHeldByCurrentThread()) {
                    keyLock.unlock();
                }
                keyLocks.release(handle.getUrl());
            }
        }

        // Reached only after every attempt failed to get the lock, that is, 3 attempts of up to 20
        // seconds each.
        throw new IOException("timeout");
    }

    /** ファイルのダウンローダを設定 */
    public final void setFileDownloaderFactory(DownloaderBase<P, ?> fileDownloader) {
        this.fileDownloaderFactory = fileDownloader;
    }
}
