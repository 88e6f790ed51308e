/*
 * IOException carrying an HTTP status code, readable from the public field and also shown in the
 * message.
 */
package jp.quatenex.toybox.common.net;

import java.io.IOException;

public final class HttpStatusException extends IOException {
    public final int statusCode;

    public HttpStatusException(int statusCode) {
        super("http status code = " + statusCode);
        this.statusCode = statusCode;
    }
}
