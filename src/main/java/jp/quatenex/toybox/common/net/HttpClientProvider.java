/*
 * Lazily builds one DefaultHttpClient with a thread-safe connection manager, plain http on port
 * 80, https on 443 through HostResolvingSocketFactory and the gzip Accept-Encoding interceptor,
 * and hands it out with a reference count. Callers pair acquireClient with releaseClient;
 * closeIdleConnections, acting at most once per minute since the last use or check, shuts the
 * client down and drops it when no one holds it, so the next acquire builds a fresh one, and
 * otherwise only closes expired connections. The client and count are guarded by the lock.
 */
package jp.quatenex.toybox.common.net;

import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class HttpClientProvider {
    private ReentrantLock lock = new ReentrantLock();
    private DefaultHttpClient client;
    private int refCount = 0;
    /**
     * Updated without the lock; it only throttles closeIdleConnections.
     */
    private volatile long lastUsed;
    private static volatile BasicHttpParams defaultParams;
    private DelegatingHostNameResolver resolver = null;

    public HttpClientProvider() {
        this(null);
    }

    public HttpClientProvider(DelegatingHostNameResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * Each client gets its own clone of the shared defaults, so changes through one client's
     * params do not reach the template; if cloning is refused, a freshly built set is used
     * instead.
     */
    private static BasicHttpParams copyDefaultParams() {
        if (defaultParams == null) {
            defaultParams = createDefaultParams();
        }
        BasicHttpParams params = null;
        try {
            params = (BasicHttpParams) defaultParams.clone();
        } catch (CloneNotSupportedException ex) {
            params = createDefaultParams();
        }
        return params;
    }

    /**
     * Connects time out after 15 s and reads after 40 s, stale checks and redirects are off, and
     * at most six connections go to any one route.
     */
    private static BasicHttpParams createDefaultParams() {
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setSoTimeout(params, 40000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpClientParams.setRedirecting(params, false);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(6));
        return params;
    }

    public final DefaultHttpClient acquireClient() {
        lastUsed = System.currentTimeMillis();
        lock.lock();
        try {
            if (client == null) {
                BasicHttpParams params = copyDefaultParams();

                SchemeRegistry registry = new SchemeRegistry();
                final PlainSocketFactory plainFactory = PlainSocketFactory.getSocketFactory();
                final HostResolvingSocketFactory sslFactory = HostResolvingSocketFactory.forResolver(resolver);
                registry.register(new Scheme("http", plainFactory, 80));
                registry.register(new Scheme("https", sslFactory, 443));
                ThreadSafeClientConnManager connMgr = new ThreadSafeClientConnManager(params, registry);
                DefaultHttpClient client = new DefaultHttpClient(connMgr, params);
                client.addRequestInterceptor(AcceptEncodingInterceptor.getInstance());
                this.client = client;
            }
            refCount++;
            return client;
        } finally {
            lock.unlock();
        }
    }

    public final void releaseClient(DefaultHttpClient client) {
        lock.lock();
        // A client that is no longer the current one, such as one already shut down by
        // closeIdleConnections, leaves the count unchanged.
        if (this.client == client) {
            refCount--;
        }
        lock.unlock();
    }

    public final void closeIdleConnections() {
        final long now = System.currentTimeMillis();
        // For example with lastUsed at 0, a call at 60001 acts and restarts the minute, while a
        // call at 60000 does nothing.
        if (60000L < now - lastUsed) {
            lastUsed = now;
            lock.lock();
            try {
                if (client != null) {
                    if (refCount > 0) {
                        client.getConnectionManager().closeExpiredConnections();
                    } else {
                        client.getConnectionManager().shutdown();
                        client = null;
                    }
                }
            } finally {
                lock.unlock();
            }
        }
    }
}
