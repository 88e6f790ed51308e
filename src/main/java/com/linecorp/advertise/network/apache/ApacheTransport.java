/*
 * Runs a request synchronously through HttpRequestExecutor and turns the outcome into a Response,
 * where a failure becomes an error Response instead of an exception. The response goes to the
 * listener, then is closed unless the listener marked it used. ResponseCallback marks it used and
 * leaves closing to ResponseTask on another executor.
 */
package com.linecorp.advertise.network.apache;

import com.linecorp.advertise.network.RequestHandler;
import com.linecorp.advertise.network.ResponseListener;
import com.linecorp.advertise.network.Request;
import com.linecorp.advertise.network.Response;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Request handler backed by the Apache HttpClient library
 */
public class ApacheTransport implements RequestHandler {

    /**
     * Executes the request, passes the response to the listener and closes it unless it is still used
     */
    @Override
    public final void dispatch(Request request, ResponseListener listener) {
        assert request != null;

        Response response = toResponse(request);
        listener.onResponse(request, response);

        if (response.isReady()) {
            response.close();
        }
    }

    private static Response toResponse(Request request) {
        Response response = null;

        try {
            HttpResponse status = HttpRequestExecutor.execute(request);

            int statusCode = status.getStatusLine().getStatusCode();

            final Map<String, String> headers = new HashMap<>();

            Header[] headersArray = status.getAllHeaders();
            if (headersArray != null) {
                for (Header header : headersArray) {
                    // Names are lower-cased because Response looks up "content-encoding" in lower
                    // case; for repeated header names the last value wins.
                    headers.put(header.getName().toLowerCase(), header.getValue());
                }
            }

            HttpEntity entity = status.getEntity();
            // With no entity the stream is null, so Response.getText returns null.
            InputStream stream = entity != null ? entity.getContent() : null;

            response = new Response(statusCode, headers, stream);
        } catch (Exception e) {
            response = new Response(e);
        }

        return response;
    }
}
