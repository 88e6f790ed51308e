/*
 * Base for the downloaders of one name space. It opens HTTP connections, and per instance it
 * lazily builds the decoder, a TrackedFileCache under the name space path, and a CacheDownloader.
 * That CacheDownloader is wired to the cache and uses this object as its connection factory.
 * Subclasses supply the decoder and may change the path prefix. The lazy getters take no lock, so
 * concurrent first calls may each build an instance.
 */
package jp.quatenex.toybox.downloader.basic;

import java.io.File;

import com.linecorp.advertise.delivery.client.view.LineADEventListener;
import jp.quatenex.toybox.DownloaderHolder;
import jp.quatenex.toybox.common.lang.StringBuilderPool;
import jp.quatenex.toybox.common.net.SharedHttpClient;

/**
 * HTTPダウンロード処理を実装する基底クラス
 *
 * @param <P> ストリームパラメータ
 * @param <R> 処理済みデータ
 */
public abstract class DownloaderBase<P, R> {

    /**
     * Created on the first open and then shared by every connection this object opens.
     */
    private volatile SharedHttpClient netClient;

    private String nameSpace;

    private volatile Decoder<P, R> decoder;
    private volatile CacheFileManager<P> fileCache;
    private volatile CacheDownloader<P> downloader;

    public DownloaderBase(String name) {
        super();
        DownloaderHolder.getLogger();
        // A null or empty name is rejected before any path is built.
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("Name space is empty.");
        }
        // The name space becomes prefix + separator + name, for example toybox/images where the
        // separator is '/'; the builder is borrowed from the pool and handed back.
        StringBuilder sb = StringBuilderPool.getInstance().obtain();
        name = sb.append(getPathPrefix()).append(File.separatorChar)
                .append(name).toString();
        StringBuilderPool.getInstance().release(sb);
        nameSpace = name;
    }

    /** external cache dir path prefix */
    protected String getPathPrefix() {
        // Called from the constructor, so an override runs before subclass fields are set and must
        // not rely on them.
        return "toybox";
    }

    /** get HTTP downloader */
    public final DownloadConnection<P> open(String uri, LineADEventListener listener) {
        HttpDownloadConnection<P> conn = new HttpDownloadConnection<P>(uri, listener);
        // Each call returns a new connection that gets the shared client and has clearResolver
        // applied before it is returned.
        if (netClient == null) {
            netClient = new SharedHttpClient();
        }
        conn.setHttpClient(netClient);
        conn.clearResolver();
        return conn;
    }

    /** デコーダを取得 */
    protected final Decoder<P, R> getDecoder() {
        // Built on first use by the subclass's createDecoder.
        if (decoder == null) {
            decoder = createDecoder();
        }
        return decoder;
    }
    
    /** デコーダを生成 */
    protected abstract Decoder<P, R> createDecoder();

    /** ファイルキャッシュを返す */
    protected final CacheFileManager<P> getFileCache() {
        if (fileCache == null) {
            fileCache = new TrackedFileCache<P>(nameSpace);
        }
        return fileCache;
    }

    /** ダウンローダを返す */
    protected final CacheDownloader<P> getDownloader() {
        // Wires the new CacheDownloader to getFileCache's instance and to this object, whose open
        // it calls for network fetches; the field is written only after both setters have run.
        if (downloader == null) {
            CacheDownloader<P> downloader = new CacheDownloader<P>();
            downloader.setCacheFileManager(getFileCache());
            downloader.setFileDownloaderFactory(this);
            this.downloader = downloader;
        }
        return downloader;
    }
}
