package jp.quatenex.toybox.imagedownloader.basic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import jp.quatenex.toybox.downloader.Downloadable;
import jp.quatenex.toybox.downloader.basic.CachedDownloadTask;
import jp.quatenex.toybox.downloader.basic.Decoder;
import jp.quatenex.toybox.downloader.basic.DownloaderBase;
import jp.quatenex.toybox.imagedownloader.ImageDownloader;

/**
 * Image downloader over HTTP with a file cache under the given name space: each download is read
 * from the cached file, or fetched into it first, and decoded with BitmapFactory.
 *
 * @param <P> download parameter
 */
public final class BasicImageDownloader<P> extends DownloaderBase<P, Bitmap> implements ImageDownloader<P> {

    public BasicImageDownloader(String nameSpace) {
        super(nameSpace);
    }

    @Override
    protected Decoder<P, Bitmap> createDecoder() {
        // The default decoder passes null options, which means BitmapFactory's defaults.
        return decoderFor(null);
    }

    private Decoder<P, Bitmap> decoderFor(final BitmapFactory.Options opts) {
        return new Decoder<P, Bitmap>() {
            @Override
            public Bitmap decode(InputStream stream) {
                return BitmapFactory.decodeStream(stream, null, opts);
            }
        };
    }

    @Override
    public Downloadable<P> newDownload(String uri, P param, final BitmapFactory.Options opts) {
        // A new anonymous subclass per call, so acceptsNullResult can see this call's options.
        CachedDownloadTask<P, Bitmap> task = new CachedDownloadTask<P, Bitmap>(uri, param) {
            // A decode of the bounds alone gives no bitmap: that null is the expected result, not a
            // broken file to fetch again.
            @Override
            protected boolean acceptsNullResult() {
                return opts != null && opts.inJustDecodeBounds;
            }
        };
        // Every task takes this instance's cache and downloader, so all its downloads share one
        // name space.
        task.setFileManager(getFileCache());
        task.setTaskManager(getDownloader());
        // Null options reuse the shared default decoder; other options get a fresh decoder bound
        // to them.
        task.setDecoder(opts == null ? getDecoder() : decoderFor(opts));
        return task;
    }
}
