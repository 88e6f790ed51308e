package jp.quatenex.toybox.imagedownloader;

import android.graphics.BitmapFactory;

import jp.quatenex.toybox.downloader.Downloadable;

/**
 * Makes the download of an image, decoded with the given options, that BitmapDecoder runs.
 *
 * @param <P> download parameter
 */
public interface ImageDownloader<P> {
    /**
     * opts is handed to the decoder; BasicImageDownloader accepts null for default decoding.
     */
    Downloadable<P> newDownload(String uri, P param, BitmapFactory.Options opts);
}
