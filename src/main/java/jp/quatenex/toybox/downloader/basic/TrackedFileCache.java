/*
 * Extends FileCache with a CacheCleaner on the same directory, which is told about each file added
 * or removed. Reads stamp the current time as the file's modification time. Storage checks trigger
 * cleanup: cleanupIfNeeded when space is fine, startCleanup otherwise.
 */
package jp.quatenex.toybox.downloader.basic;

import java.io.File;
import java.io.IOException;

public final class TrackedFileCache<P> extends FileCache<P> {
    static {
        new DownloaderConstants();
    }

    private CacheCleaner cleaner;

    public TrackedFileCache(String cacheDir) {
        super(cacheDir);
        cleaner = new CacheCleaner(super.getCacheDirPath());
    }

    // /////////////////////////////////////////////////////////////////////////
    // CacheFileManager

    @Override
    public final boolean remove(String url, P param) {
        // Goes through getFile, which also stamps the time before deletion. The cleaner hears only
        // about files that were actually deleted.
        File file = getFile(url, param);
        if (file != null && file.isFile()) {
            if (!file.delete()) {
                return false;
            }
            cleaner.onFileRemoved();
        }

        return true;
    }

    @Override
    public final int getStorageStatus() {
        // A status of 0 means enough space, so cleanup runs only if the cleaner judges it needed.
        // Any other status starts cleanup at once.
        int status = super.getStorageStatus();
        if (status == 0) {
            cleaner.cleanupIfNeeded();
        } else {
            cleaner.startCleanup();
        }
        return status;
    }

    @Override
    public final File getFile(String url, P param) {
        File file = super.getFile(url, param);
        if (file != null) {
            file.setLastModified(System.currentTimeMillis());
        }
        return file;
    }

    @Override
    public final File commit(String url, P param) throws IOException {
        // The cleaner is notified only after a successful rename; a failed commit throws first.
        File file = super.commit(url, param);
        cleaner.onFileAdded();
        return file;
    }

    // /////////////////////////////////////////////////////////////////////////

    @Override
    public final String getCacheDirPath() {
        return super.getCacheDirPath();
    }

    @Override
    protected final File ensureCacheDir() throws IOException {
        return super.ensureCacheDir();
    }
}
