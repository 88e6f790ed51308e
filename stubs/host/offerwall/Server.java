package offerwall;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import com.linecorp.ads.sdk.android.SyncTaskThread;

/**
 * Stand-in for the offerwall's server (the ad SDK's reward-ads host), on this machine's loopback address:
 * a form POSTed to {@code /echo} is answered 200 with its fields as it read them, one {@code name=value} a
 * line; anything else is answered 404. {@link #post} is the example's call of the SDK's
 * {@link SyncTaskThread#excute} against it.
 */
public class Server {
	private static HttpServer server;

	/** The URL of path on this server; the server starts on a free port at the first call. */
	public static synchronized String url(String path) throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", Server::answer);
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Posts query as a form to path with the SDK's SyncTaskThread; returns its answer (null unless 200). */
	public static String post(String path, String query) throws IOException {
		return new SyncTaskThread().excute(url(path), query);
	}

	private static void answer(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		in.transferTo(body);
		StringBuilder fields = new StringBuilder();
		int status = 404;
		if (exchange.getRequestMethod().equals("POST") && exchange.getRequestURI().getPath().equals("/echo")) {
			status = 200;
			for (String field : body.toString("UTF-8").split("&")) {
				String[] nameValue = field.split("=", 2);
				fields.append(fields.length() == 0 ? "" : "\n").append(URLDecoder.decode(nameValue[0], "UTF-8"))
						.append('=').append(nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
			}
		}
		byte[] answer = fields.toString().getBytes("UTF-8");
		exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}
}
