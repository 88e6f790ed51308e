/*
 * Checks certificates against the name this thread last gave DelegatingHostNameResolver instead of
 * the given host, which may be a resolved address; without a resolver or a recorded name the given
 * host is used, always with non-strict subdomain matching.
 */
package jp.quatenex.toybox.common.net;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ssl.AbstractVerifier;

final class ThreadHostnameVerifier extends AbstractVerifier {
    private final DelegatingHostNameResolver resolver;

    ThreadHostnameVerifier(DelegatingHostNameResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public final void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
        if (resolver != null) {
            final String currentHost = DelegatingHostNameResolver.getCurrentHost();
            if (currentHost != null && currentHost.length() > 0) {
                host = currentHost;
            }
        }
        verify(host, cns, subjectAlts, false);
    }
}
