/*
 * Runs image jobs through ImageDownloader for two uses. decodeSampled waits for a job, then reads
 * opts.outWidth and outHeight and picks an inSampleSize that keeps the decoded image near 2000 ×
 * 2000 pixels. decodeBitmap waits for a job and returns its result as a Bitmap. While a job runs,
 * it is kept in a concurrent map under its URI so that cancel can stop it from another thread, and
 * each method removes the entry when it ends.
 */
package jp.quatenex.toybox.drawablefactory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.quatenex.toybox.downloader.Downloadable;
import jp.quatenex.toybox.downloader.io.DownloadCancelledException;
import jp.quatenex.toybox.drawablefactory.util.ImageSize;
import jp.quatenex.toybox.imagedownloader.ImageDownloader;

/**
 * Bitmapの情報を取る処理を補佐するクラス
 * 
 * @param <P> ダウンロードパラメータ
 */
public final class BitmapDecoder<P> {
    
    /** ダウンローダ */
    private ImageDownloader<P> downloader;

    /** キャンセル可能なダウンロードを保持するマップ */
    private Map<String, Downloadable<P>> downloads = new ConcurrentHashMap<String, Downloadable<P>>();
    
    /** デコード時の最大ピクセル数 */
    private long maxPixels;

    public BitmapDecoder(ImageDownloader<P> imageDownloader) {
        super();
        this.downloader = imageDownloader;
        // 4,000,000 pixels, the budget decodeSampled scales toward.
        maxPixels = 2000 * 2000;
    }

    /** ダウンロードを開始 */
    private static <P> Downloadable<P> startDownload(ImageDownloader<P> downloader,
            String uri, P downloadParam, Options opts) {
        return downloader.newDownload(uri, downloadParam, opts);
    }
    
    /**
     * サイズのサンプリングを行う。
     */
    public final ImageSize decodeSampled(String uri, P downloadParam, Options opts) {
        try {
            Downloadable<P> job = startDownload(downloader, uri, downloadParam, opts);
            // Registered so cancel(uri) can reach the job; a second request for the same URI
            // replaces the entry, and the first one to finish removes it.
            downloads.put(uri, job);
            job.getResult();
        } catch (Exception ex) {
            // キャンセル以外の失敗では割り込み状態をクリアしてサイズ計算を続ける
            if (!(ex instanceof DownloadCancelledException)) {
                // Thread.interrupted clears the interrupt flag; the size step below then works
                // with whatever size the Options hold.
                Thread.interrupted();
            }
        } finally {
            downloads.remove(uri);
        }
        
        // 取得したサイズに応じて、Options#inSampleSizeを調整
        {
            final int width = opts.outWidth;
            final int height = opts.outHeight;
            final long maxPixels = this.maxPixels;
            // With no known size, sampling stays at 1.
            if (width > 0 && height > 0) {
                // サイズが取得できている場合は、サンプリング形式を選択する
                final double pixels = width * height;
                final double rate = pixels / maxPixels;
                // The side scale is the square root of the pixel ratio, rounded up: 4000 × 3000 is
                // 12,000,000 / 4,000,000 = 3, √3 ≈ 1.73, giving 2. Images within the budget get 1.
                opts.inSampleSize = (int) Math.ceil(Math.sqrt(rate));
            } else {
                opts.inSampleSize = 1;
            }
        }
        // Expected size after sampling, by integer division: 4000 × 3000 at 2 gives 2000 × 1500.
        return new ImageSize(opts.outWidth / opts.inSampleSize, opts.outHeight / opts.inSampleSize);
    }

    /**
     * 対象のURLのダウンロードキャンセルを行う。
     */
    public final void cancel(String uri) {
        // Removes before cancelling, so this method cancels a job at most once; a URI with no
        // running job does nothing.
        Downloadable<P> job = downloads.remove(uri);
        if (job != null) {
            job.cancel();
        }
    }

    /**
     * Bitmapのデコードを行う。
     */
    public final Bitmap decodeBitmap(String uri, P downloadParam, Options opts) {
        try {
            Downloadable<P> job = startDownload(downloader, uri, downloadParam, opts);
            downloads.put(uri, job);
            // The result is cast to Bitmap, so a job yielding another type fails with
            // ClassCastException, which is rethrown like any other error.
            return (Bitmap) job.getResult();
        } catch (Exception ex) {
            // Thread.interrupted runs only for non-cancellation errors and clears the flag as a
            // side effect; the exception propagates either way.
            if (!(ex instanceof DownloadCancelledException) && !Thread.interrupted()) {
                throw ex;
            }
            throw ex;
        } finally {
            downloads.remove(uri);
        }
    }
}
