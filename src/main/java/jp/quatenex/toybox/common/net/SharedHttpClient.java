/*
 * Runs requests on a client borrowed from its own HttpClientProvider, returning the client after
 * each call, and after a connect or read timeout asks the provider to close idle connections or
 * drop an unused client.
 */
package jp.quatenex.toybox.common.net;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;

public final class SharedHttpClient {
    private HttpClientProvider clientHolder = new HttpClientProvider();

    public SharedHttpClient() {
    }

    public final HttpResponse execute(HttpUriRequest req) throws IOException {
        boolean idle = false;
        DefaultHttpClient client = null;
        try {
            client = clientHolder.acquireClient();
            // The response is returned unread; its entity holds the pooled connection until the
            // caller consumes it.
            HttpResponse response = client.execute(req);
            idle = false;
            return response;
        } catch (ClientProtocolException ex) {
            idle = false;
            throw ex;
        } catch (ConnectTimeoutException ex) {
            idle = true;
            throw ex;
        } catch (SocketTimeoutException ex) {
            idle = true;
            throw ex;
        } catch (IOException ex) {
            idle = false;
            throw ex;
        } finally {
            clientHolder.releaseClient(client);
            // Only timeouts set idle; success and other errors skip this cleanup, and the
            // once-a-minute limit in closeIdleConnections still applies.
            if (idle) {
                clientHolder.closeIdleConnections();
            }
        }
    }

    public final void shutdownIdle() {
        clientHolder.closeIdleConnections();
    }
}
