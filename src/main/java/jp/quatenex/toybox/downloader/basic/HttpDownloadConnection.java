/*
 * Fetches one URL by HTTP GET with a SharedHttpClient and either hands back the response stream or
 * copies the body into a file. Both paths build the request, follow up to three redirects in
 * executeWithRedirects, and accept only 200 or 206. Closing through closeOrRecycle clears the
 * client, so checkClient fails until setHttpClient is called again. After a cancel, closing is
 * passed to SingleThreadExecutor instead of done inline. Checked exceptions leave through
 * sneakyThrow, so callers can receive IOException or DownloadException without a throws clause.
 */
package jp.quatenex.toybox.downloader.basic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

import com.linecorp.advertise.config.DeliveryUtils;
import com.linecorp.advertise.delivery.client.view.LineADEventListener;
import jp.quatenex.toybox.DownloaderHolder;
import jp.quatenex.toybox.common.io.StorageUtil;
import jp.quatenex.toybox.common.net.DelegatingHostNameResolver;
import jp.quatenex.toybox.common.net.HttpStatusException;
import jp.quatenex.toybox.common.net.SharedHttpClient;
import jp.quatenex.toybox.common.net.StreamAndResponseCloser;
import jp.quatenex.toybox.common.util.SingleThreadExecutor;
import jp.quatenex.toybox.downloader.io.CancelFlag;
import jp.quatenex.toybox.downloader.io.DownloadCancelledException;

/**
 * setHttpClient() must be called before downloading.
 * 
 */
public final class HttpDownloadConnection<P> extends CancelFlag implements DownloadConnection<P> {
    private DelegatingHostNameResolver resolver;
    private volatile SharedHttpClient httpClient;
    private HttpResponse response;
    private String url;
    private LineADEventListener listener;

    public HttpDownloadConnection(String url, LineADEventListener listener) {
        DownloaderHolder.getLogger();
        this.url = url;
        this.listener = listener;
    }

    /**
     * Loops once per response. Each redirect status raises redirectCount. While the count stays
     * below 4 and a non-empty Location header is present, a new GET to that location copies every
     * header except Host, the old response is consumed, and the loop repeats. Example: three 302
     * responses are followed, while a fourth 302 falls out of the redirect switch and is thrown as
     * HttpStatusException(302). A redirect without a Location header is thrown the same way.
     */
    private HttpResponse executeWithRedirects(HttpUriRequest req, File file) {
        HttpUriRequest request = req;
        HttpResponse response = null;
        int redirectCount = 0;
        int statusCode;

        try {
            while (true) {
                response = httpClient.execute(request);
    
                statusCode = response.getStatusLine().getStatusCode();
                switch (statusCode) {
                    case HttpStatus.SC_MOVED_PERMANENTLY: // 301
                    case HttpStatus.SC_MOVED_TEMPORARILY: // 302
                    case HttpStatus.SC_SEE_OTHER: // 303
                    case HttpStatus.SC_TEMPORARY_REDIRECT: // 307
                    case HttpStatus.SC_MULTIPLE_CHOICES: // 300
                        ++redirectCount;
                        if (redirectCount < 4) {
                            Header h = response.getFirstHeader("Location");
                            String location = null;
                            if (h != null) {
                                location = h.getValue();
                            }
                            if (location != null && (location.length() > 0)) {
                                String[] urls = this.splitHostHeader(location);
                                String url = urls[0];
                                String host = urls[1];
                                HttpGet get = new HttpGet(url);
                                Header[] headers = request.getAllHeaders();
                                if (headers != null) {
                                    for (Header header : headers) {
                                        if (!"Host".equals(header.getName())) {
                                            get.setHeader(header);
                                        }
                                    }
                                }
                                if (host != null) {
                                    get.setHeader("Host", host);
                                }
                                
                                DeliveryUtils.consumeQuietly(response);
                                request = get;
                                continue;
                            }
                        }
                        break;
                }
    
                switch (statusCode) {
                    case HttpStatus.SC_OK: // 200
                    case HttpStatus.SC_PARTIAL_CONTENT: { // 206
                            // On success, the response is returned wrapped for gzip bodies, and
                            // the caller must consume it.
                            return DeliveryUtils.wrapGzipResponse(response);
                        }
                }
    
                throw new HttpStatusException(statusCode);
            }
        } catch (HttpStatusException e) {
            // A 4xx status with a target file deletes that file; other codes leave it in place.
            // Every failure consumes the last response before rethrowing.
            if (file != null && 400 <= e.statusCode && e.statusCode < 500) {
                file.delete();
            }
            DeliveryUtils.consumeQuietly(response);
            throw HttpDownloadConnection.<RuntimeException>sneakyThrow(e);
        } catch (IOException e) {
            DeliveryUtils.consumeQuietly(response);
            throw HttpDownloadConnection.<RuntimeException>sneakyThrow(e);
        }
    }

    private void closeOrRecycle(InputStream is, HttpResponse response) {
        // After a cancel, the close runs on the shared background thread; otherwise the stream and
        // response are closed here. In both cases the client is dropped, which ends this
        // connection's use.
        if (isCancelled()) {
            SingleThreadExecutor.execute(new StreamAndResponseCloser(is, response));
        } else {
            StorageUtil.closeQuietly(is);
            DeliveryUtils.consumeQuietly(response);
        }
        httpClient = null;
    }

    /**
     * Returns the URL as-is in slot 0 and null in slot 1, the host slot the callers check.
     */
    private String[] splitHostHeader(String url) {
        return new String[]{ url, null };
    }

    /**
     * Guards both fetch methods. The client is null before setHttpClient and after any close.
     */
    private void checkClient() {
        if (this.httpClient == null) {
            throw new IllegalStateException("HttpClient isn't initialized.");
        }
    }

    private HttpUriRequest createRequest() {
        String[] urls = this.splitHostHeader(this.url);
        String url = urls[0];
        String host = urls[1];

        final HttpUriRequest request = new HttpGet(url);
        
        if (host != null) {
            request.setHeader("Host", host);
        }

        return request;
    }

    /**
     * The caller owns the returned stream and must hand it back through releaseStream so the
     * response gets released.
     */
    @Override
    public final InputStream getInputStream() {
        this.checkClient();
        HttpUriRequest req = null;
        try {
            this.throwIfCancelled();
            req = this.createRequest();
            // The response is kept in the field so that releaseStream and getLength can reach it
            // after this method returns.
            this.response = this.executeWithRedirects(req, null);
            this.throwIfCancelled();
            return this.response.getEntity().getContent();
        } catch (DownloadCancelledException e) {
            // On cancel, the request is aborted, and releaseStream(null) consumes any response and
            // clears the client before the exception is rethrown.
            DeliveryUtils.abortQuietly(req);
            this.releaseStream(null);
            throw HttpDownloadConnection.<RuntimeException>sneakyThrow(e);
        } catch (IOException e) {
            this.releaseStream(null);
            throw HttpDownloadConnection.<RuntimeException>sneakyThrow(e);
        }
    }

    @Override
    public final void downloadTo(File file) {
        this.checkClient();
        // Kept here, as closing the stream below drops the field before a socket error is handled.
        final SharedHttpClient client = this.httpClient;

        InputStream is = null;
        OutputStream os = null;
        HttpResponse response = null;
        HttpUriRequest req = null;
        try {
            this.throwIfCancelled();
            req = this.createRequest();
            
            response = this.executeWithRedirects(req, file);
            this.throwIfCancelled();
            
            long total;
            ProgressInfo pinfo = null;
            if (this.listener != null) {
                pinfo = new ProgressInfo();
            }
            
            try {
                is = response.getEntity().getContent();
                // Opened without append, so any earlier content of the file is replaced.
                os = new FileOutputStream(file, false);
                
                total = response.getEntity().getContentLength();
                if (0 <= total && file.isFile()) {
                    total += file.length();
                }
                if (this.listener != null) {
                    pinfo.downloadedLength = file.isFile() ? file.length() : 0;
                    pinfo.totalLength = total;
                }

                // Counts the bytes read since the last progress update.
                int notifiedLength = 0;
                // How often progress is reported; it falls back to 8192 bytes when there is no
                // listener or the interval is not positive.
                int interval = this.listener != null && this.listener.getRefreshInterval() > 0
                        ? this.listener.getRefreshInterval() : 8192;
                
                byte[] buf = new byte[8192];
                int buflen, readlen = 0;
                boolean cancelled = false;
                while (true) {
                    // Reads into the free tail of the buffer, so buf fills completely before each
                    // write; readlen is how much of it is filled.
                    buflen = is.read(buf, readlen, 8192 - readlen);
                    if (buflen == -1) {
                        break;
                    }
                    if (buflen > 0) {
                        // flush internal buffer.
                        readlen += buflen;
                        // Example: reads of 5000 and then 3192 bytes fill the 8192-byte buffer,
                        // which is written whole and reset. A later 100-byte read waits for more
                        // data or for the end.
                        if (readlen == 8192) {
                            os.write(buf);
                            readlen = 0;
                        }
                        if (this.listener != null) {
                            notifiedLength += buflen;
                            // Example with interval 8192: reads of 3000, 3000 and 3000 bytes reach
                            // 9000, so downloadedLength grows by 9000 at once and the counter
                            // restarts.
                            if (interval <= notifiedLength) {
                                pinfo.downloadedLength += notifiedLength;
                                notifiedLength = 0;
                            }
                        }
                    }
                    
                    // Cancellation is checked after every read. Bytes already buffered are still
                    // written below.
                    if (this.isCancelled()) {
                        cancelled = true;
                        break;
                    }
                }
                if (readlen > 0) {
                    os.write(buf, 0, readlen);
                }
                os.flush();

                // A cancel fails the download only when the body is incomplete or its length is
                // unknown. A cancel after the last byte falls through to the size check.
                if (cancelled && (total < 0 || file.length() < total)) {
                    throw new DownloadCancelledException();
                }
                // With a known length, the file must match exactly or it is deleted. Example:
                // expected 10000 but 8192 written throws with a=8192, e=10000.
                if (0 <= total) {
                    final long actual = file.length();
                    if (actual != total) {
                        file.delete();
                        throw new IOException("downloaded file is corrupted. a=" + actual + ", e=" + total);
                    }
                }
                // Adds the bytes still below the interval. Without a known length, the total
                // becomes the byte count.
                if (this.listener != null) {
                    pinfo.downloadedLength += notifiedLength;
                    if (total < 0) {
                        pinfo.totalLength = pinfo.downloadedLength;
                    }
                }
            } finally {
                this.closeOrRecycle(is, null); // Close stream only.
                StorageUtil.closeQuietly(os);
            }
        } catch (IOException e) {
            // A cancel aborts the request before the exception is rethrown.
            if (e instanceof DownloadCancelledException) {
                DeliveryUtils.abortQuietly(req);
            } else if (e instanceof SocketException) {
                // A socket error shuts down the client's idle connections through the captured
                // client. Messages about a connection reset or broken pipe are rethrown as
                // DownloadException, which CachedDownloadTask retries once; other errors keep
                // their original type.
                if (client != null) {
                    client.shutdownIdle();
                }
                
                final String msg = e.getMessage();
                if (msg != null) {
                    if (msg.indexOf("Connection reset") >= 0 || msg.indexOf("Broken pipe") >= 0) {
                        throw HttpDownloadConnection.<RuntimeException>sneakyThrow(new DownloadException(e));
                    }
                }
            }
            throw HttpDownloadConnection.<RuntimeException>sneakyThrow(e);
        } finally {
            this.closeOrRecycle(null, response); // Close response only.
        }
    }

    /**
     * Closes the given stream together with the stored response, in the background after a cancel,
     * and clears both references. Passing null closes only the response.
     */
    @Override
    public final void releaseStream(InputStream inputStream) {
        this.closeOrRecycle(inputStream, this.response);
        this.response = null;
        this.httpClient = null;
    }

    /**
     * Must be called before each fetch, since any close clears the client.
     */
    public final void setHttpClient(SharedHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public final long getLength() {
        // Returns -1 before a response exists or after releaseStream has cleared it.
        if (this.response != null) {
            final HttpEntity entity = this.response.getEntity();
            return entity.getContentLength();
        }
        return -1;
    }

    public final void clearResolver() {
        DelegatingHostNameResolver.hasDelegate(null);
        this.resolver = null;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
