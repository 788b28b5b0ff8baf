package host;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's add-on server, on 127.0.0.1 at a free port. GET serves the files of a
 * folder by name (the catalogue catalogue.xml, the language package files NAME.atp, trend word
 * lists); POST /report takes an add-on report (a form body) and keeps it. Point the app at it with
 * the default preference AddonDownloadActivity.ADDON_SERVER_KEY = url().
 */
public final class AddonServer implements AutoCloseable {

	private final HttpServer server;
	private final File folder;
	/** The bodies of the reports received, in order. */
	public final List<String> reports = new CopyOnWriteArrayList<String>();

	public AddonServer(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			int status = 200;
			byte[] body;
			if ("POST".equals(exchange.getRequestMethod()) && exchange.getRequestURI().getPath().equals("/report")) {
				reports.add(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
				body = "ok".getBytes(StandardCharsets.UTF_8);
			} else {
				File file = new File(folder, exchange.getRequestURI().getPath().substring(1));
				if (file.isFile() && file.getParentFile().equals(folder)) {
					body = Files.readAllBytes(file.toPath());
				} else {
					status = 404;
					body = "not found".getBytes(StandardCharsets.UTF_8);
				}
			}
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
