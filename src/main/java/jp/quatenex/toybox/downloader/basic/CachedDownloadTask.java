/*
 * Downloads a URL through a CacheDownloader and decodes the data with a Decoder, retrying in two
 * cases. getResult needs setFileManager, setTaskManager and setDecoder to have been called. It
 * creates a DownloadHandle, runs it, then decodes either the cached file or the live stream. A
 * cache file that decodes to null is removed once and fetched again, and a DownloadException gets
 * one more attempt. cancel may come from another thread: it sets the flag checked between steps
 * and cancels the handle of the attempt in progress.
 */
package jp.quatenex.toybox.downloader.basic;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import jp.quatenex.toybox.DownloaderHolder;
import jp.quatenex.toybox.common.io.StorageIOException;
import jp.quatenex.toybox.common.io.StorageUtil;
import jp.quatenex.toybox.downloader.Downloadable;
import jp.quatenex.toybox.downloader.io.CancelFlag;
import jp.quatenex.toybox.downloader.io.CancelableInputStream;

/**
 * @param <P> Param
 * @param <R> Result
 */
public class CachedDownloadTask<P, R> extends CancelFlag implements Downloadable<P> {
    private final P param;
    private final String url;
    private Decoder<P, R> decoder;
    /**
     * Volatile because cancel reads it from another thread to stop the running attempt.
     */
    private volatile DownloadHandle<P> currentTask;
    private CacheFileManager<P> fileManager;
    private volatile long contentLength = -1;
    private CacheDownloader<P> taskManager;

    public CachedDownloadTask(String url, P param) {
        DownloaderHolder.getLogger();
        this.url = url;
        this.param = param;
    }

    private R decodeStream(InputStream stream) {
        return decoder.decode(stream);
    }

    /**
     * Opens through openStream, so reads honour this task's cancel flag. The stream is closed even
     * when decoding throws.
     */
    private R decodeFile(File file) throws FileNotFoundException {
        InputStream is = null;
        try {
            is = openStream(file);
            return this.decodeStream(is);
        } finally {
            StorageUtil.closeQuietly(is);
        }
    }

    /**
     * Decodes the file and tries once more if the first attempt fails with an IOException; a
     * second failure is rethrown. Example: a read error followed by a good read returns the second
     * result.
     */
    private R decodeFileWithRetry(File file) throws FileNotFoundException {
        boolean retried = false;
        while (true) {
            try {
                return decodeFile(file);
            } catch (IOException e) {
                if (retried) {
                    throw e;
                }
                retried = true;
            }
        }
    }

    /**
     * Wraps the file in a buffered stream tied to this task's cancel flag. Subclasses may override
     * this to change how cache files are read.
     */
    protected InputStream openStream(File file) throws FileNotFoundException {
        return new CancelableInputStream(new BufferedInputStream(
                new FileInputStream(file)), this);
    }

    @Override
    public final R getResult() {
        DownloadHandle<P> task;
        R result;
        File cacheFile;
        boolean fileRetried;
        boolean downloadErrRetried;
        InputStream stream;
        
        // All three collaborators must be set before getResult, and each missing one fails at
        // once.
        if (this.fileManager == null) {
            throw new IllegalStateException("CacheFileManager isn't initialized.");
        }
        
        if (this.taskManager == null) {
            throw new IllegalStateException("FileDownloadTaskManager isn't initialized.");
        }
        
        if (this.decoder == null) {
            throw new IllegalStateException("Decoder isn't initialized.");
        }

        fileRetried = false;
        downloadErrRetried = false;
        do {
            try {
                // The handle is stored in currentTask before any cancel check, so a cancel from
                // another thread can reach it. The finally block releases it.
                task = this.taskManager.newDownload(this.url, this.param, null);
                this.currentTask = task;
                
                this.throwIfCancelled();
                this.taskManager.download(task);
                this.throwIfCancelled();

                // When the handle has a file, the stream is ignored. A file path that is not a
                // regular file leaves result null.
                cacheFile = task.getFile();
                stream = task.getStream();
                result = null;
                if (cacheFile != null) {
                    if (cacheFile.isFile()) {
                        result = this.decodeFileWithRetry(cacheFile);
                        this.throwIfCancelled();
                        
                        // Unless a null result is accepted, an undecodable cache file is removed
                        // once and the download is done again.
                        if (result == null) {
                            if (!this.acceptsNullResult()) {
                                if (!fileRetried) {
                                    this.fileManager.remove(this.url, this.param);
                                    fileRetried = true;
                                    continue;
                                }
                            }
                        }
                    }
                } else if (stream != null) {
                    // Decoded straight from the network stream. This path has no removal retry, so
                    // a null here goes directly to the null check below.
                    result = this.decodeStream(stream);
                }
                
                this.contentLength = task.getContentLength();
                this.throwIfCancelled();

                // A null result that is not accepted is reported as a storage error.
                if (result == null && this.acceptsNullResult() == false) {
                    throw new StorageIOException();
                }
                break;
            } catch (OutOfMemoryError e) {
                throw e;
            } catch (Exception e) {
                // Only the first DownloadException loops for a new attempt. A second one, and
                // every other exception, is rethrown unwrapped. Example: two connection resets in
                // a row throw the second DownloadException.
                if (e instanceof DownloadException && !downloadErrRetried) {
                    downloadErrRetried = true;
                } else {
                    throw CachedDownloadTask.<RuntimeException>sneakyThrow(e);
                }
            } finally {
                // Runs for every attempt, including the continue after removing a bad cache file,
                // so each new handle is created only after the previous one is released.
                if (this.currentTask != null) {
                    this.currentTask.release();
                    this.currentTask = null;
                }
            }
        } while (true);

        return result;
    }

    public final void setFileManager(CacheFileManager<P> fileManager) {
        this.fileManager = fileManager;
    }

    public void setDecoder(Decoder<P, R> decoder) {
        this.decoder = decoder;
    }

    public final void setTaskManager(CacheDownloader<P> taskManager) {
        this.taskManager = taskManager;
    }

    /**
     * Sets the flag first so the next check in getResult stops. It then cancels the in-flight
     * handle, read once into a local so that a concurrent finally clearing the field cannot cause
     * a null dereference.
     */
    @Override
    public void cancel() {
        super.cancel();
        DownloadHandle<P> task = currentTask;
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Subclasses return true when null is a valid decode result. That turns off both the
     * cache-removal retry and the StorageIOException.
     */
    protected boolean acceptsNullResult() {
        return false;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
