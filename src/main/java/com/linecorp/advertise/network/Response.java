package com.linecorp.advertise.network;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.commons.io.IOUtils;

/**
 * Container for HTTP response
 */
public final class Response {

    private final int statusCode;
    private final Map<String, String> headers;
    private InputStream stream;

    private String text;
    private Exception error;

    private final static int st_ready = 1;
    private final static int st_used = 2;
    private final static int st_closed = 0;

    private int state;

    public Response(int statusCode, final Map<String, String> headers,
                    InputStream stream) throws IOException {
        this.statusCode = statusCode;

        this.headers = headers;
        this.stream = stream;

        this.state = st_ready;
        this.error = null;

        // Keys are looked up in lower case, so callers must lower-case header names first.
        if (this.headers != null && this.headers.containsKey("content-encoding")) {

            // Other encodings leave the stream untouched, and the header keeps its value.
            switch (this.headers.get("content-encoding")) {
                case "deflate":
                    this.stream = new InflaterInputStream(stream);

                    this.headers.remove("content-encoding");
                    // Reporting identity tells readers that the stream from here on is already
                    // decoded.
                    this.headers.put("content-encoding", "identity");

                    break;

                case "gzip":
                    this.stream = new GZIPInputStream(stream);

                    this.headers.remove("content-encoding");
                    this.headers.put("content-encoding", "identity");

                    break;
            }
        }
    }

    /**
     * Error responses start closed, with a status of 0, so isSuccess is false and nothing needs
     * releasing.
     */
    public Response(Exception error) {
        this.statusCode = 0;

        this.headers = null;
        this.stream = null;

        this.state = st_closed;
        this.error = error;
    }

    /**
     * Returns HTTP response headers
     */
    public final Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Returns <code>true</code> if and only if no IO error occurred and HTTP response code is >= 200 and < 300
     */
    public final boolean isSuccess() {
        // A transport error makes this false even when a status code was set.
        return error == null && 200 <= statusCode && statusCode < 300;
    }

    /**
     * Returns HTTP response body as UTF-8 string,
     * <code>null</code> is returned if an error occured during reading
     */
    public final String getText() {
        if (this.text != null) {
            return this.text;
        }

        if (stream != null) {
            try {
                // The text is cached, so the stream is read only once; a read failure leaves the
                // text null and lets a later call try again on the same stream.
                this.text = IOUtils.toString(stream, "UTF-8");
            } catch (Exception ignored) {
            }
        }

        return this.text;
    }

    /**
     * Returns <code>true</code> if the response has been neither marked as used nor closed
     */
    public final boolean isReady() {
        return state == st_ready;
    }

    /**
     * Marks current Response as still used
     */
    public final void markUsed() {
        // Marking the response as used makes isReady false, so the transport that dispatched it
        // will not close it.
        state = st_used;
    }


    /**
     * Closes the response stream
     */
    public final void close() {
        if (stream != null) {
            IOUtils.closeQuietly(stream);
        }

        // The response may be closed more than once; a second close only resets the state.
        state = st_closed;
    }

    @Override
    public final String toString() {
        return super.toString();
    }
}
