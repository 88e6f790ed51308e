/*
 * Builds an HTTP POST body from either URL-encoded form parameters or raw bytes, and exposes it as
 * a stream with a known length, optionally deflated. The body is encoded lazily on the first
 * getBodyStream call, or eagerly by compress, which may replace the stream and length and add a
 * Content-Encoding header. Length is only set by encoding, so getBodyLength must come after
 * getBodyStream or compress.
 */
package com.linecorp.advertise.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Container for HTTP request
 */
public class Request {

    private final String baseUrl;
    private final String path;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final byte[] body;

    /**
     * Bodies of at least this many bytes are deflated by compress; 1024 is set in the constructor.
     */
    private long deflateThreshold;

    private InputStream bodyStream;
    private long bodyLength;

    public Request(String baseUrl, String version, String path,
                   Map<String, String> headers, Map<String, String> params, byte[] body) {

        assert baseUrl != null;
        assert version != null;
        assert path != null;

        assert params != null || body != null;

        this.baseUrl = baseUrl;
        this.path = path;
        this.headers = headers;
        this.params = params;
        this.body = body;
        this.deflateThreshold = 1024;
    }

    private void encodeParams() {
        try {
            // Params take precedence over body when both are given; if both are null, the stream
            // stays null.
            if (params != null) {
                // URL-encoded form body: key=value pairs joined by '&'
                StringBuilder builder = new StringBuilder();
                boolean first = true;
                for (Map.Entry<String, String> entry : this.params.entrySet()) {
                    if (first) {
                        first = false;
                    } else {
                        builder.append("&");
                    }
                    // Pairs follow the map's iteration order, and URLEncoder turns a space into
                    // '+', so {a: "x y"} becomes "a=x+y".
                    builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    builder.append("=");
                    builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
                byte[] body = builder.toString().getBytes("UTF-8");
                bodyStream = new ByteArrayInputStream(body);
                bodyLength = body.length;
            } else if (this.body != null) {
                bodyStream = new ByteArrayInputStream(this.body);
                bodyLength = this.body.length;
            }
        } catch (Throwable e) {
            // Rethrows checked exceptions such as UnsupportedEncodingException unchanged, without
            // declaring them.
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns full request URL composed from base URL and path
     */
    public final String getUrl() {
        return baseUrl + path;
    }

    /**
     * Returns map with all HTTP header key-value pairs
     */
    public final Map<String, String> getHeaders() {
        return this.headers;
    }

    /**
     * Returns the HTTP body stream, encoding it on first use
     */
    public final InputStream getBodyStream() {
        // Encoding runs only once here, so repeated calls return the same, possibly partly read,
        // stream.
        if (bodyStream == null) {
            encodeParams();
        }

        return bodyStream;
    }

    /**
     * Returns the exact HTTP body length
     */
    public final long getBodyLength() {
        assert bodyStream != null;

        return bodyLength;
    }

    /**
     * Attempts to reduce HTTP request size by deflating
     */
    public final void compress() throws IOException {
        // Re-encodes from params or body on every call, so compress always deflates the original
        // content rather than a previously deflated stream.
        encodeParams();

        // A 1500-byte body is deflated and its length becomes the deflated size; an 800-byte body
        // is left as is.
        if (bodyLength >= deflateThreshold) {
            InputStream body = this.bodyStream;

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DeflaterOutputStream dos = new DeflaterOutputStream(baos, true);

            IOUtils.copy(body, dos);
            IOUtils.closeQuietly(dos);

            byte[] deflated = baos.toByteArray();

            IOUtils.closeQuietly(baos);

            this.bodyStream = new ByteArrayInputStream(deflated);
            bodyLength = deflated.length;

            // The headers map must be non-null and mutable when compression happens, since the
            // constructor does not check it.
            headers.put("Content-Encoding", "deflate");
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable propagates as is; the
        // RuntimeException return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
