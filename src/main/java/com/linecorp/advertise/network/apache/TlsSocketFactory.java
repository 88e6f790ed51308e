/*
 * Wraps the default Apache SSLSocketFactory and forwards every call to it. Before layering TLS
 * over an existing socket, it writes the requested host name into the hostName field of the
 * socket's InetAddress through reflection. Instances are only made through create.
 */
package com.linecorp.advertise.network.apache;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpParams;

/**
 * Delegates to the default org.apache.http.conn.ssl.SSLSocketFactory
 * <p/>
 * Sets the host name of the socket's address using reflection before layering the socket
 */
final class TlsSocketFactory implements LayeredSocketFactory {

    /**
     * Each instance takes the default SSLSocketFactory once, when it is constructed.
     */
    private final SSLSocketFactory delegate = SSLSocketFactory.getSocketFactory();

    private TlsSocketFactory() {
    }

    public static LayeredSocketFactory create() {
        return new TlsSocketFactory();
    }

    @Override
    public final Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort, HttpParams params)
        throws IOException {
        return delegate.connectSocket(socket, host, port, localAddress, localPort, params);
    }

    @Override
    public final Socket createSocket() throws IOException {
        return delegate.createSocket();
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        try {
            // If the field cannot be found or set, the exception is swallowed and the socket is
            // still layered by the delegate.
            Field field = InetAddress.class.getDeclaredField("hostName");
            field.setAccessible(true);
            field.set(socket.getInetAddress(), host);
        } catch (Exception e) {
        }

        return delegate.createSocket(socket, host, port, autoClose);
    }

    @Override
    public final boolean isSecure(Socket socket) {
        return delegate.isSecure(socket);
    }
}
