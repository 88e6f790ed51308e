/*
 * Contract for a cancellable download that can expose its body as an InputStream or write it into
 * a file, as CacheDownloader does with the cache temp file.
 */
package jp.quatenex.toybox.downloader.basic;

import java.io.File;
import java.io.InputStream;

import jp.quatenex.toybox.downloader.io.Cancelable;

/**
 * InputStreamを介して、ファイルのダウンロードを行うインターフェース
 */
public interface DownloadConnection<P> extends Cancelable {
    
    public InputStream getInputStream();

    public void releaseStream(InputStream stream);

    public void downloadTo(File file);
    
    public long getLength();
}
