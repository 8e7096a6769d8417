// Stand-in for the app's update server (AutoUpdateUtils.SERVER_ADDRESS), which can't be had:
// an HTTP server on 127.0.0.1 that answers each POST with the latest version it was started with.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class UpdateServer {
	private static HttpServer server;

	/** Starts once, and points the setting update.server at it. */
	public static synchronized void start(final int verCode, final String verName) throws Exception {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			byte[] body = ("{\"verCode\":" + verCode + ",\"verName\":\"" + verName + "\"}").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders("POST".equals(exchange.getRequestMethod()) ? 200 : 405, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty("update.server", "http://127.0.0.1:" + server.getAddress().getPort()
				+ "/try_downloadFile_progress_server/index.php");
	}
}
