package host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the maker's version-check server, on 127.0.0.1 at a free port. It knows the latest
 * published version of the app and answers GET ?type=VERSION&item=... with it as plain text;
 * requests without basic credentials get 401, other request types 400.
 * Point the app at it with the default preference KPTAdaptxtIMESettings.VERSION_SERVER_KEY = url().
 */
public final class VersionCheckServer implements AutoCloseable {

	private final HttpServer server;

	private volatile String latestVersion;

	public VersionCheckServer(String latestVersion) throws IOException {
		this.latestVersion = latestVersion;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/version", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			int status;
			String body;
			if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
				status = 401;
				body = "credentials required";
			} else if (query == null || !query.contains("type=VERSION")) {
				status = 400;
				body = "unknown request";
			} else {
				status = 200;
				body = this.latestVersion;
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
	}

	/** Publishes a new latest version. */
	public void publish(String version) {
		latestVersion = version;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/version";
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
