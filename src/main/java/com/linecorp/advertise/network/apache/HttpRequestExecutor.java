/*
 * Sends a Request as an HTTP POST with the Apache client and returns the raw HttpResponse. It
 * copies the request's headers and body into the POST. An https URL gets a client whose https
 * scheme uses TlsSocketFactory. A new client is created on every call.
 */
package com.linecorp.advertise.network.apache;

import com.linecorp.advertise.network.Request;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Sends requests as HTTP POST with the Apache HTTP client
 */
public class HttpRequestExecutor {

    public static HttpResponse execute(Request request) throws IOException {
        assert request != null;

        String url = request.getUrl();
        HttpClient client = null;

        if (url.startsWith("https://")) {
            client = createSslClient();
        } else {
            client = new DefaultHttpClient();
        }

        HttpPost method = new HttpPost(url);

        // getHeaders must not be null here.
        for (Map.Entry<String, String> pair : request.getHeaders().entrySet()) {
            method.addHeader(pair.getKey(), pair.getValue());
        }

        // getBodyStream must run before getBodyLength, because the length is only set when the
        // body is encoded.
        InputStream stream = request.getBodyStream();
        final long size = request.getBodyLength();

        // BufferedHttpEntity reads the whole stream into memory, which makes the entity
        // repeatable.
        method.setEntity(new BufferedHttpEntity(new InputStreamEntity(stream, size)));

        return client.execute(method);
    }

    /**
     * Registers plain http on port 80 and https on port 443 through TlsSocketFactory; if any step
     * throws, it falls back to a default DefaultHttpClient.
     */
    private static HttpClient createSslClient() {
        HttpClient client = null;

        try {
            LayeredSocketFactory factory = TlsSocketFactory.create();
            BasicHttpParams params = new BasicHttpParams();

            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", factory, 443));

            SingleClientConnManager manager = new SingleClientConnManager(params, registry);
            client = new DefaultHttpClient(manager, params);
        } catch (Exception e) {
            client = new DefaultHttpClient();
        }

        return client;
    }
}
