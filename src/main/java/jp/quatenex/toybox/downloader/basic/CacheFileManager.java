package jp.quatenex.toybox.downloader.basic;

import java.io.File;
import java.io.IOException;

/**
 * Temp files are written by getTempFile and turned into cache entries by commit.
 */
public interface CacheFileManager<P> {

    /**
     * Remove file and cache indices
     */
    boolean remove(String url, P param);

    /**
     * 0 means enough space; FileCache uses 1 for unmounted storage and 2 for low space.
     */
    int getStorageStatus();

    /**
     * NULL if cache not found
     */
    File getFile(String url, P param);

    File getTempFile(String url) throws IOException;

    /**
     * Rename temporary file to cache file, add the file to cache indices
     */
    File commit(String url, P param) throws IOException;
}
