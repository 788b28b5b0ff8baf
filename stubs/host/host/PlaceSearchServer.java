package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the place search the location screen asks (autocomplete and place details), on
 * 127.0.0.1 at a free port. It holds a small set of cities: autocomplete answers those whose
 * description starts with the typed text, details answers the city of a reference (status
 * NOT_FOUND for a reference it does not hold). Point the app at it with the default preference
 * KPTLocationPrefs.PLACE_SEARCH_KEY = url().
 */
public final class PlaceSearchServer implements AutoCloseable {

	/** name, country, country code, latitude, longitude */
	private static final String[][] PLACES = {
			{"Paris", "France", "FR", "48.8566", "2.3522"},
			{"Parma", "Italy", "IT", "44.8015", "10.3279"},
			{"Berlin", "Germany", "DE", "52.5200", "13.4050"},
			{"London", "United Kingdom", "GB", "51.5074", "-0.1278"},
			{"New York", "United States", "US", "40.7128", "-74.0060"},
	};

	private final HttpServer server;

	public PlaceSearchServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/autocomplete/json", exchange -> {
			try {
				// No key parameter is read, so a request without one is still answered, unlike the
				// Places web service, which gives REQUEST_DENIED; a missing input likewise yields
				// ZERO_RESULTS here, where that service gives INVALID_REQUEST.
				answer(exchange, autocomplete(query(exchange).get("input")));
			} catch (JSONException e) {
				throw new IOException(e);
			}
		});
		server.createContext("/details/json", exchange -> {
			try {
				answer(exchange, details(query(exchange).get("reference")));
			} catch (JSONException e) {
				throw new IOException(e);
			}
		});
		server.start();
	}

	private static String id(String[] place) {
		return place[0].toLowerCase(Locale.ROOT).replace(' ', '-') + "-" + place[2].toLowerCase(Locale.ROOT);
	}

	private static String description(String[] place) {
		return place[0] + ", " + place[1];
	}

	private static JSONObject autocomplete(String input) throws JSONException {
		JSONArray predictions = new JSONArray();
		for (String[] place : PLACES) {
			if (input != null && description(place).toLowerCase(Locale.ROOT).startsWith(input.toLowerCase(Locale.ROOT))) {
				predictions.put(new JSONObject().put("description", description(place)).put("reference", "ref-" + id(place)));
			}
		}
		return new JSONObject().put("status", predictions.length() > 0 ? "OK" : "ZERO_RESULTS").put("predictions", predictions);
	}

	private static JSONObject details(String reference) throws JSONException {
		for (String[] place : PLACES) {
			if (("ref-" + id(place)).equals(reference)) {
				JSONArray components = new JSONArray()
						.put(new JSONObject().put("long_name", place[0]).put("short_name", place[0])
								.put("types", new JSONArray().put("locality").put("political")))
						.put(new JSONObject().put("long_name", place[1]).put("short_name", place[2])
								.put("types", new JSONArray().put("country").put("political")));
				JSONObject location = new JSONObject().put("lat", Double.parseDouble(place[3]))
						.put("lng", Double.parseDouble(place[4]));
				JSONObject result = new JSONObject().put("id", id(place)).put("name", place[0])
						.put("address_components", components).put("geometry", new JSONObject().put("location", location));
				return new JSONObject().put("status", "OK").put("result", result);
			}
		}
		return new JSONObject().put("status", "NOT_FOUND");
	}

	static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	private static void answer(HttpExchange exchange, JSONObject body) throws IOException {
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
