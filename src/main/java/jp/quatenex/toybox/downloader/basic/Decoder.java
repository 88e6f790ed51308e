package jp.quatenex.toybox.downloader.basic;

import java.io.InputStream;

/**
 * Convert a data to a Java object.
 * 
 */
public interface Decoder<P, R> {

    /**
     * A null return means the data could not be decoded; CachedDownloadTask treats it as a
     * failure.
     */
    R decode(InputStream stream);
}
