package host;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the maker's location-word server, on 127.0.0.1 at a free port. GET
 * .../getfile/?city=..&country=..&lat=..&long=.. answers a zip that holds the city's word list,
 * made from the request: one entry <City>_<CC>.txt with the words of the city's name, one a line.
 * A request without a city or a country gets 400. Point the app at it with the default
 * preference KPTLocationPrefs.WORD_SERVER_KEY = url().
 */
public final class LocationWordServer implements AutoCloseable {

	private final HttpServer server;

	public LocationWordServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/lbslatest/rest/lbs/getfile/", exchange -> {
			Map<String, String> query = PlaceSearchServer.query(exchange);
			String city = query.get("city");
			String country = query.get("country");
			if (city == null || city.trim().isEmpty() || country == null || country.trim().isEmpty()) {
				exchange.sendResponseHeaders(400, -1);
				exchange.close();
				return;
			}
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			try (ZipOutputStream out = new ZipOutputStream(zip)) {
				out.putNextEntry(new ZipEntry(city.trim().replaceAll("[^\\p{L}\\p{N}]+", "_") + "_" + country.trim() + ".txt"));
				out.write((String.join("\n", city.trim().split("[\\s-]+")) + "\n").getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
			exchange.getResponseHeaders().set("Content-Type", "application/zip");
			exchange.sendResponseHeaders(200, zip.size());
			try (OutputStream body = exchange.getResponseBody()) {
				zip.writeTo(body);
			}
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/lbslatest/rest/lbs/getfile/";
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
