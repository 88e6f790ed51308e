/*
 * Maps each URL to a file in one cache directory and handles temporary files, commits and removal.
 * The file name comes from the URL without its scheme, so http and https forms of one address
 * share a file, and the param argument plays no part. Downloads go to the .tmp file from
 * getTempFile, and commit renames it to the final name. checkStorage reports whether external
 * storage is mounted and has enough room.
 */
package jp.quatenex.toybox.downloader.basic;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;

import jp.quatenex.toybox.common.io.StorageUtil;
import jp.quatenex.toybox.common.lang.StringBuilderPool;

public class FileCache<P> implements CacheFileManager<P> {
    private String cacheDirName;

    public FileCache(String cacheDir) {
        this.cacheDirName = cacheDir;
    }

    /**
     * Returns 0 if enough space is free, 1 if the external storage isn't mounted, 2 if less than 5 MB is free.
     */
    protected static int checkStorage() {
        int status;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            status = 1;
        } else {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            StatFs fs = new StatFs(path);
            // Free blocks times block size, with a cast to long first so that large volumes do not
            // overflow int. Example: 1280 free blocks of 4096 bytes give 5242880, exactly the
            // threshold, so status is 0.
            long available = ((long) fs.getFreeBlocks()) * fs.getBlockSize();
            if (5242880L <= available) {
                status = 0;
            } else {
                status = 2;
            }
        }
        return status;
    }

    private String buildPath(String url) {
        // The path is the cache directory, a separator and the hashed name. The pooled builder
        // goes back to the pool once the string is built.
        StringBuilder buf = StringBuilderPool.getInstance().obtain();
        String path = buf.append(getCacheDirPath()).append(File.separatorChar).append(buildFileName(url)).toString();
        StringBuilderPool.getInstance().release(buf);
        return path;
    }

    private static String buildFileName(String url) {
        String withoutScheme;

        // The fifth character tells https from http. An 's' or 'S' means eight characters of
        // scheme are stripped; anything else means seven. A URL shorter than the prefix makes
        // substring throw.
        switch (url.charAt(4)) {
            case 's':
            case 'S':
                withoutScheme = url.substring(8);
                break;
            default:
                withoutScheme = url.substring(7); // consumes length of "http://"
                break;
        }

        // The name joins the sum of the char values with String.hashCode of the remaining text.
        // Example: remaining text "ab" gives 97+98=195 and a hash of 97*31+98=3105, so the name is
        // 195_3105.
        int charSum = 0;
        for (int i = 0, l = withoutScheme.length(); i < l; ++i) {
            charSum += withoutScheme.charAt(i);
        }

        StringBuilder buf = StringBuilderPool.getInstance().obtain();
        String name = buf.append(charSum).append('_').append(withoutScheme.hashCode()).toString();
        StringBuilderPool.getInstance().release(buf);

        return name;
    }

    // /////////////////////////////////////////////////////////////////////////
    // CacheFileManager

    @Override
    public final File getTempFile(String url) throws IOException {
        // Throws IOException when the cache directory is missing. The temp name is the cache name
        // plus .tmp, for example 195_3105.tmp.
        File dir = ensureCacheDir();
        StringBuilder buf = StringBuilderPool.getInstance().obtain();
        String fileName = buf.append(buildFileName(url)).append(".tmp").toString();
        StringBuilderPool.getInstance().release(buf);
        return new File(dir, fileName);
    }

    @Override
    public boolean remove(String url, P param) {
        File file = new File(buildPath(url));
        // A missing file counts as success. The result is false only when an existing file cannot
        // be deleted.
        if (file.isFile()) {
            return file.delete();
        }
        return true;
    }

    @Override
    public int getStorageStatus() {
        return checkStorage();
    }

    @Override
    public File getFile(String url, P param) {
        File file = new File(buildPath(url));
        if (!file.isFile()) {
            return null;
        }
        return file;
    }

    @Override
    public File commit(String url, P param) throws IOException {
        File from = getTempFile(url);
        File to = new File(buildPath(url));
        // If the rename fails, the temp file is deleted so the next attempt starts without one,
        // and an IOException naming both paths is thrown.
        if (from.renameTo(to)) {
            return to;
        }
        try {
            from.delete();
        } catch (Exception e) {
        }
        throw new IOException("rename failed. (from : " + from.getAbsolutePath() + " , to : " + to.getAbsolutePath()
                + ")");
    }

    // /////////////////////////////////////////////////////////////////////////

    public String getCacheDirPath() {
        return StorageUtil.getStoragePath(cacheDirName);
    }

    protected File ensureCacheDir() throws IOException {
        final File dir = StorageUtil.getDirectory(cacheDirName);
        
        if (!dir.isDirectory()) {
            throw new IOException("Cache directory(" + cacheDirName + ") isn't found.");
        }
        return dir;
    }
}
