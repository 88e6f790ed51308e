/*
 * Reads a response entity's content through gzip decompression; the decompressing stream is made
 * on the first getContent call and returned again on later calls, and consumeContent closes it
 * before letting the wrapped entity release its content.
 */
package jp.quatenex.toybox.common.net;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import jp.quatenex.toybox.common.io.StorageUtil;

public final class GzipHttpEntity extends HttpEntityWrapper {
    private volatile GZIPInputStream gzipStream;

    public GzipHttpEntity(HttpEntity entity) {
        super(entity);
    }

    @Override
    public final void consumeContent() throws IOException {
        StorageUtil.closeQuietly(gzipStream);
        super.consumeContent();
    }

    @Override
    public final InputStream getContent() throws IOException {
        InputStream wrappedStream = null;
        GZIPInputStream gzipStream = this.gzipStream;
        if (gzipStream == null) {
            wrappedStream = wrappedEntity.getContent();
            gzipStream = new GZIPInputStream(wrappedStream);
            this.gzipStream = gzipStream;
        }
        return gzipStream;
    }

    @Override
    public final long getContentLength() {
        // The decompressed length is not known in advance, so -1 reports it as unknown.
        return -1L;
    }

}
