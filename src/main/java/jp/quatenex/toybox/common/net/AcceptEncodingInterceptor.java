/*
 * Makes sure each outgoing request advertises gzip in Accept-Encoding; it is a stateless shared
 * instance that HttpClientProvider adds to each client it builds.
 */
package jp.quatenex.toybox.common.net;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

import jp.quatenex.toybox.common.lang.StringBuilderPool;

public final class AcceptEncodingInterceptor implements HttpRequestInterceptor {
    private static final AcceptEncodingInterceptor INSTANCE = new AcceptEncodingInterceptor();

    private AcceptEncodingInterceptor() {}

    public static AcceptEncodingInterceptor getInstance() {
        return INSTANCE;
    }

    @Override
    public final void process(HttpRequest request, HttpContext context) {
        if (request.containsHeader("Accept-Encoding")) {
            final Header header = request.getFirstHeader("Accept-Encoding");
            final String value = header.getValue();
            // Only the first header is inspected, and a plain substring test means any value
            // already containing gzip, such as x-gzip, is left unchanged.
            final int gzipPos = value.indexOf("gzip");
            if (gzipPos < 0) {
                StringBuilder sb = StringBuilderPool.getInstance().obtain();
                // For example deflate becomes "deflate, gzip"; setHeader replaces the existing
                // header rather than adding a second one.
                sb.append(header.getValue()).append(',').append(' ').append("gzip");
                request.setHeader("Accept-Encoding", sb.toString());
                StringBuilderPool.getInstance().release(sb);
            }
        } else {
            request.addHeader("Accept-Encoding", "gzip");
        }
    }
}
