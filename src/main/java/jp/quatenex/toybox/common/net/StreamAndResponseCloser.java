/*
 * Closes a stream and then passes the response to DeliveryUtils.consumeQuietly, nulling each field
 * after use so the objects can be collected and a second run passes null to both calls.
 */
package jp.quatenex.toybox.common.net;

import java.io.InputStream;

import org.apache.http.HttpResponse;

import com.linecorp.advertise.config.DeliveryUtils;
import jp.quatenex.toybox.common.io.StorageUtil;

public final class StreamAndResponseCloser implements Runnable {
    private InputStream stream;
    private HttpResponse response;

    public StreamAndResponseCloser(InputStream stream, HttpResponse response) {
        this.stream = stream;
        this.response = response;
    }

    @Override
    public final void run() {
        StorageUtil.closeQuietly(stream);
        stream = null;
        DeliveryUtils.consumeQuietly(response);
        response = null;
    }
}
