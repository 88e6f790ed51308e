/*
 * Resolves host names through an optional delegate, falling back to InetAddress.getByName, and
 * records the last name each thread resolved so ThreadHostnameVerifier can check certificates
 * against it.
 */
package jp.quatenex.toybox.common.net;

import java.io.IOException;
import java.net.InetAddress;

import org.apache.http.conn.scheme.HostNameResolver;

public final class DelegatingHostNameResolver implements HostNameResolver {
    /**
     * Kept per thread, so connections made on different threads do not see each other's host.
     */
    private static final ThreadLocal<String> currentHost = new ThreadLocal<String>();

    private HostNameResolver delegate;

    public static String getCurrentHost() {
        return currentHost.get();
    }

    public static boolean hasDelegate(DelegatingHostNameResolver r) {
        return r != null && r.delegate != null;
    }

    @Override
    public final InetAddress resolve(String hostname) throws IOException {
        currentHost.set(hostname);
        return (delegate != null) ?
            delegate.resolve(hostname) :
            InetAddress.getByName(hostname);
    }
}
