/*
 * Secure socket factory for the https scheme: it hands each host name to a
 * DelegatingHostNameResolver and connects or layers TLS with the resulting address. forResolver
 * builds a TLS SSLSocketFactory wired to the resolver and a ThreadHostnameVerifier when the
 * resolver has a delegate; otherwise, or if building that fails, it returns one shared instance
 * over the default SSLSocketFactory with no resolver. Every socket operation is passed on to the
 * chosen SSLSocketFactory.
 */
package jp.quatenex.toybox.common.net;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpParams;

import com.linecorp.advertise.config.DeliveryUtils;
import jp.quatenex.toybox.CommonHolder;

public final class HostResolvingSocketFactory implements LayeredSocketFactory {
    private final SSLSocketFactory sslFactory;
    private final DelegatingHostNameResolver resolver;

    private static volatile HostResolvingSocketFactory instance;

    private HostResolvingSocketFactory(SSLSocketFactory sslFactory, DelegatingHostNameResolver resolver) {
        this.sslFactory = sslFactory;
        this.resolver = resolver;
    }

    /**
     * Host names that DeliveryUtils.isNumeric does not accept and that contain no colon are
     * swapped for the resolved address's text form; other values, and names that resolve to null,
     * pass through unchanged. When placeHostName is set, the name is first written into the
     * socket's InetAddress by reflection so the socket keeps reporting the name rather than only
     * the address, and any failure there is ignored.
     */
    private String resolveHost(final Socket socket, String host, boolean placeHostName) throws IOException {
        if (!DeliveryUtils.isNumeric(host) && host.indexOf(':') < 0) {
            if (placeHostName) {
                try {
                    Field f = InetAddress.class.getDeclaredField("hostName");
                    f.setAccessible(true);
                    f.set(socket.getInetAddress(), host);
                } catch (Exception e) {
                }
            }

            if (resolver != null) {
                final InetAddress address = resolver.resolve(host);
                if (address != null) {
                    host = address.getHostAddress();
                }
            }
        }
        return host;
    }

    /**
     * Shared fallback with no resolver, so resolveHost returns hosts untouched for it.
     */
    private static HostResolvingSocketFactory getDefaultInstance() {
        if (instance == null) {
            instance = new HostResolvingSocketFactory(SSLSocketFactory.getSocketFactory(), null);
        }
        return instance;
    }

    public static HostResolvingSocketFactory forResolver(DelegatingHostNameResolver resolver) {
        HostResolvingSocketFactory instance;
        if (DelegatingHostNameResolver.hasDelegate(resolver)) {
            try {
                SSLSocketFactory sslFactory = new SSLSocketFactory("TLS", null, null, null, null, resolver);
                sslFactory.setHostnameVerifier(new ThreadHostnameVerifier(resolver));
                instance = new HostResolvingSocketFactory(sslFactory, resolver);
            } catch (Exception ex) {
                CommonHolder.getLogger();
                instance = getDefaultInstance();
            }
        } else {
            instance = getDefaultInstance();
        }
        return instance;
    }

    @Override
    public final Socket connectSocket(final Socket sock,
            String host,
            int port,
            InetAddress localAddress,
            int localPort,
            HttpParams params) throws IOException {
        // Only the layering path below writes the host name into the socket.
        host = resolveHost(sock, host, false);
        return sslFactory.connectSocket(sock, host, port, localAddress, localPort, params);
    }

    @Override
    public final Socket createSocket() throws IOException {
        return sslFactory.createSocket();
    }

    @Override
    public final Socket createSocket(Socket socket,
            String host,
            int port,
            boolean autoClose) throws IOException {
        host = resolveHost(socket, host, true);
        return sslFactory.createSocket(socket, host, port, autoClose);
    }

    @Override
    public final boolean isSecure(Socket socket) {
        return sslFactory.isSecure(socket);
    }
}
