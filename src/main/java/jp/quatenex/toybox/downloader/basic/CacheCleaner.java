/*
 * Keeps a cache directory from growing without limit by deleting part of its files on a background
 * thread. Callers report changes through onFileAdded and onFileRemoved, which adjust a lazily
 * filled file count. They call cleanupIfNeeded, which starts the single cleanup thread once that
 * count reaches MAX_CACHE_COUNT. The thread sorts the files with LastModifiedComparator, deletes
 * the first 30 percent with a pause after each one, then recounts. The count and the thread
 * reference are shared across threads through volatile fields, and the thread reference is cleared
 * under the instance lock when a run ends.
 */
package jp.quatenex.toybox.downloader.basic;

import java.io.File;
import java.util.Arrays;

import jp.quatenex.toybox.DownloaderHolder;
import jp.quatenex.toybox.common.io.LastModifiedComparator;
import jp.quatenex.toybox.common.io.NoMediaFilter;

/**
 * キャッシュファイルのクリーナー
 * <p>
 * ファイルの保存数が一定の値以上になった場合に起動し、古い順にファイルの削除を行う。
 */
public final class CacheCleaner implements Runnable {

    private final File directory;

    /**
     * Pause in milliseconds after each deletion in run.
     */
    private int sleepMillis = 300;
    /**
     * -1 means not yet counted: countFiles fills it on demand, and the add and remove callbacks
     * leave it alone while it is negative, so an unknown count is never turned into a small wrong
     * one.
     */
    private volatile int fileCount = -1;

    /**
     * Non-null while a cleanup thread runs; startCleanup uses it to keep at most one running.
     */
    private volatile Thread cleanupThread;

    private final LastModifiedComparator fileComparator = new LastModifiedComparator();

    public CacheCleaner(String dirName) {
        directory = new File(dirName);
    }

    /**
     * Lists the directory only while the count is negative. A missing path or a non-directory
     * counts as 0 and that is cached. If listing throws, the count stays -1 and -1 is returned,
     * which is below the threshold in cleanupIfNeeded.
     */
    private int countFiles() {
        if (fileCount < 0) {
            if (directory.isDirectory()) {
                try {
                    fileCount = directory.list().length;
                } catch (Exception ex) {
                    DownloaderHolder.getLogger();
                }
            } else {
                fileCount = 0;
            }
        }
        return fileCount;
    }

    public final void cleanupIfNeeded() {
        final int fileCount = countFiles();
        // With MAX_CACHE_COUNT at 450, a count of 449 does nothing and 450 starts a cleanup.
        if (DownloaderConstants.MAX_CACHE_COUNT <= fileCount) {
            startCleanup();
        }
    }

    public final void onFileRemoved() {
        if (fileCount >= 0) {
            fileCount--;
        }
    }

    public final void onFileAdded() {
        if (fileCount >= 0) {
            ++fileCount;
        }
    }

    public final void startCleanup() {
        // Double-checked start: the volatile read skips the lock while a thread exists, and the
        // second check under the lock stops two callers from each creating one.
        if (cleanupThread == null) {
            synchronized (this) {
                if (cleanupThread == null) {
                    cleanupThread = new Thread(this);
                    cleanupThread.start();
                }
            }
        }
    }

    @Override
    public final void run() {
        DownloaderHolder.getLogger();
        try {
            if (directory.isDirectory()) {
                File[] files = directory.listFiles(new NoMediaFilter());
                // Status 0 means storage is fine; any other status leaves shouldCleanup true, so
                // files are deleted whatever their number.
                int statusCode = FileCache.checkStorage();
                long sleepMillis = this.sleepMillis;
                boolean shouldCleanup = true;
                if (statusCode == 0) {
                    // ストレージに問題がなければファイル数が上限に達した場合のみ削除する
                    int fileCount = files.length;
                    // Both conditions must hold: at least MAX_CACHE_COUNT files and more than 20
                    // files.
                    shouldCleanup = (DownloaderConstants.MAX_CACHE_COUNT <= fileCount)
                            && (20 < fileCount);
                }

                if (shouldCleanup) {
                    Arrays.sort(files, fileComparator);
                    // Thirty percent, rounded down by the int cast: 450 files give 135 deletions,
                    // and 3 files give 0.
                    final int removeCount = (int) (files.length * 0.3f);

                    int i = 0;
                    for (; i < removeCount; ++i) {
                        if (files[i].isFile()) {
                            files[i].delete();
                        }

                        // Sleeps after every index, including entries that were not regular files;
                        // an interrupt here ends the loop through the catch below.
                        Thread.sleep(sleepMillis);
                    }

                    // Resets the tally and lists the directory again, so later threshold checks
                    // see the number actually left.
                    this.fileCount = -1;
                    countFiles();
                }
            }
        } catch (Exception ex) {
            // 削除中の失敗は無視する
        }
        // Runs after success and after failure alike, so a later startCleanup can start a new
        // thread.
        synchronized (this) {
            cleanupThread = null;
        }
    }
}
