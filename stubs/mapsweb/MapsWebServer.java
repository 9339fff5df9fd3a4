// Small working replacement for Google's Geocoding and Directions web services
// (http://maps.googleapis.com/maps/api/geocode/json and /maps/api/directions/json), which can't be
// reached here. A plain HTTP server on 127.0.0.1 that the app reaches through the JVM's
// http.proxyHost / http.proxyPort setting, so the app's URLs stay as they are. Geocoding searches
// the places file stubs/mapsweb/places.txt ("formatted address<TAB>lat<TAB>lng" a line); directions
// join the points with straight legs. The answers use the web services' JSON key names.
// A raw ServerSocket rather than com.sun.net.httpserver: that server refuses request lines that
// carry a raw "|", as the app's waypoints parameter does.
package mapsweb;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.maps.android.PolyUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MapsWebServer {
	static final String PLACES_FILE = "stubs/mapsweb/places.txt";
	static final double EARTH_RADIUS = 6371000;

	private final List<String> addresses = new ArrayList<String>();
	private final List<LatLng> locations = new ArrayList<LatLng>();
	private final ServerSocket serverSocket;

	private MapsWebServer() throws IOException {
		for (String line : Files.readAllLines(Paths.get(PLACES_FILE), StandardCharsets.UTF_8)) {
			String[] fields = line.split("\t");
			if (line.startsWith("#") || fields.length < 3) {
				continue;
			}
			addresses.add(fields[0].trim());
			locations.add(new LatLng(Double.parseDouble(fields[1].trim()), Double.parseDouble(fields[2].trim())));
		}
		serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(this::acceptLoop, "MapsWebServer");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Starts on a free loopback port and points the JVM's HTTP proxy setting at it. */
	public static MapsWebServer startAsProxy() throws IOException {
		MapsWebServer server = new MapsWebServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				Thread worker = new Thread(() -> handle(socket), "MapsWebServer-request");
				worker.setDaemon(true);
				worker.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void handle(Socket socket) {
		try (Socket s = socket) {
			s.setSoTimeout(10000);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
			String requestLine = in.readLine();
			for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
			}
			int code = 200;
			String body;
			String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
			if (parts.length < 2) {
				code = 400;
				body = "bad request";
			} else {
				// Through a proxy the target is the absolute URL: keep its path and query.
				String target = parts[1];
				int scheme = target.indexOf("://");
				if (scheme >= 0) {
					int slash = target.indexOf('/', scheme + 3);
					target = slash < 0 ? "/" : target.substring(slash);
				}
				int question = target.indexOf('?');
				String path = question < 0 ? target : target.substring(0, question);
				Map<String, List<String>> query = parseQuery(question < 0 ? "" : target.substring(question + 1));
				if (path.equals("/maps/api/geocode/json")) {
					body = geocode(query).toString();
				} else if (path.equals("/maps/api/directions/json")) {
					body = directions(query).toString();
				} else {
					code = 404;
					body = "not found";
				}
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\n" +
					"Content-Type: " + (code == 200 ? "application/json" : "text/plain") + "; charset=UTF-8\r\n" +
					"Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
			OutputStream out = s.getOutputStream();
			out.write(head.getBytes(StandardCharsets.ISO_8859_1));
			out.write(bytes);
			out.flush();
		} catch (IOException | RuntimeException e) {
			// the client sees a closed connection
		}
	}

	static Map<String, List<String>> parseQuery(String rawQuery) {
		Map<String, List<String>> query = new LinkedHashMap<String, List<String>>();
		for (String pair : rawQuery.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int equals = pair.indexOf('=');
			String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
			String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
			query.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
		}
		return query;
	}

	static String first(Map<String, List<String>> query, String name) {
		List<String> values = query.get(name);
		return values == null ? null : values.get(0);
	}

	/** Indexes of the places whose address holds the query, ignoring case; an exact match alone wins. */
	List<Integer> search(String text) {
		// Matching is a case-insensitive substring test over the places file, unlike Google's
		// geocoder, which parses addresses worldwide; an address equal to the query returns that
		// place alone.
		String wanted = text.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
		List<Integer> found = new ArrayList<Integer>();
		for (int i = 0; i < addresses.size() && !wanted.isEmpty(); i++) {
			String address = addresses.get(i).toLowerCase(Locale.ROOT);
			if (address.equals(wanted)) {
				found.clear();
				found.add(i);
				break;
			}
			if (address.contains(wanted)) {
				found.add(i);
			}
		}
		return found;
	}

	JsonObject geocode(Map<String, List<String>> query) {
		JsonObject response = new JsonObject();
		JsonArray results = new JsonArray();
		String address = first(query, "address");
		if (address == null || address.trim().isEmpty()) {
			response.addProperty("status", "INVALID_REQUEST");
		} else {
			for (int i : search(address)) {
				JsonObject result = new JsonObject();
				result.addProperty("formatted_address", addresses.get(i));
				JsonObject geometry = new JsonObject();
				geometry.add("location", location(locations.get(i)));
				result.add("geometry", geometry);
				results.add(result);
			}
			response.addProperty("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
		}
		response.add("results", results);
		return response;
	}

	/** "lat,lng" or an address (its first match); null when it names no place. */
	LatLng point(String text) {
		String[] parts = text.split(",");
		if (parts.length == 2) {
			try {
				return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
			} catch (NumberFormatException e) {
				// an address with one comma
			}
		}
		List<Integer> found = search(text);
		return found.isEmpty() ? null : locations.get(found.get(0));
	}

	JsonObject directions(Map<String, List<String>> query) {
		JsonObject response = new JsonObject();
		response.add("routes", new JsonArray());
		String origin = first(query, "origin");
		String destination = first(query, "destination");
		String mode = first(query, "mode") == null ? "driving" : first(query, "mode").toLowerCase(Locale.ROOT);
		// Times come from a fixed speed per mode, e.g. 12000 m driving is 12000 / (60 / 3.6) = 720
		// s, where Google's service times the real road or transit network.
		double speed = mode.equals("driving") ? 60 : mode.equals("walking") ? 5 : mode.equals("bicycling") ? 15
				: mode.equals("transit") ? 30 : 0; // km/h
		if (origin == null || destination == null || speed == 0) {
			response.addProperty("status", "INVALID_REQUEST");
			return response;
		}
		List<String> texts = new ArrayList<String>();
		boolean optimize = false;
		String waypoints = first(query, "waypoints");
		if (waypoints != null) {
			for (String waypoint : waypoints.split("\\|")) {
				if (waypoint.equals("optimize:true")) {
					optimize = true;
				} else if (!waypoint.isEmpty()) {
					texts.add(waypoint);
				}
			}
		}
		texts.add(0, origin);
		texts.add(destination);
		List<LatLng> given = new ArrayList<LatLng>();
		for (String text : texts) {
			LatLng point = point(text);
			if (point == null) {
				response.addProperty("status", "NOT_FOUND");
				return response;
			}
			if (Double.isNaN(point.latitude) || Math.abs(point.latitude) > 90 || Double.isNaN(point.longitude) || Math.abs(point.longitude) > 180) {
				response.addProperty("status", "ZERO_RESULTS");
				return response;
			}
			given.add(point);
		}

		// Waypoint order: as given, or nearest-first from the origin when optimize:true.
		List<Integer> order = new ArrayList<Integer>();
		List<Integer> left = new ArrayList<Integer>();
		for (int i = 0; i < given.size() - 2; i++) {
			left.add(i);
		}
		LatLng at = given.get(0);
		// Under optimize:true each next waypoint is the one nearest the last point reached, a
		// greedy order rather than Google's route optimisation; the destination always stays last.
		while (!left.isEmpty()) {
			int next = left.get(0);
			for (int candidate : left) {
				if (optimize && distance(at, given.get(candidate + 1)) < distance(at, given.get(next + 1))) {
					next = candidate;
				}
			}
			left.remove(Integer.valueOf(next));
			order.add(next);
			at = given.get(next + 1);
		}
		List<LatLng> path = new ArrayList<LatLng>();
		path.add(given.get(0));
		for (int i : order) {
			path.add(given.get(i + 1));
		}
		path.add(given.get(given.size() - 1));

		JsonObject route = new JsonObject();
		JsonArray legs = new JsonArray();
		double north = -90, south = 90, east = -180, west = 180;
		for (int i = 0; i < path.size(); i++) {
			LatLng point = path.get(i);
			north = Math.max(north, point.latitude);
			south = Math.min(south, point.latitude);
			east = Math.max(east, point.longitude);
			west = Math.min(west, point.longitude);
			if (i == 0) {
				continue;
			}
			// Each leg is one straight hop with one step, where Google's legs follow roads in many
			// steps; its addresses are the nearest places in the file.
			LatLng start = path.get(i - 1);
			double meters = distance(start, point);
			long seconds = Math.round(meters / (speed / 3.6));
			String endAddress = nearestAddress(point);
			JsonObject step = new JsonObject();
			step.addProperty("html_instructions", "Head <b>" + heading(start, point) + "</b> to <b>" + endAddress + "</b>");
			step.add("distance", distanceJson(meters));
			step.add("duration", durationJson(seconds));
			JsonArray steps = new JsonArray();
			steps.add(step);
			JsonObject leg = new JsonObject();
			leg.add("distance", distanceJson(meters));
			leg.add("duration", durationJson(seconds));
			leg.addProperty("start_address", nearestAddress(start));
			leg.addProperty("end_address", endAddress);
			leg.add("steps", steps);
			legs.add(leg);
		}
		JsonObject bounds = new JsonObject();
		bounds.add("northeast", location(new LatLng(north, east)));
		bounds.add("southwest", location(new LatLng(south, west)));
		route.add("bounds", bounds);
		route.addProperty("copyrights", "Map data: RoundTrip's local maps stand-in");
		route.add("legs", legs);
		JsonObject overview = new JsonObject();
		overview.addProperty("points", PolyUtil.encode(path));
		route.add("overview_polyline", overview);
		route.addProperty("summary", "Straight lines");
		JsonArray warnings = new JsonArray();
		Set<String> avoid = new LinkedHashSet<String>();
		if (query.get("avoid") != null) {
			for (String value : query.get("avoid")) {
				for (String option : value.split("\\|")) {
					if (!option.isEmpty()) {
						avoid.add(option.toLowerCase(Locale.ROOT));
					}
				}
			}
		}
		// Avoid options are not honoured: each distinct one only adds a warning, while Google's
		// service routes around what is named.
		for (String option : avoid) {
			warnings.add("This route cannot avoid " + option + ": it follows straight lines.");
		}
		route.add("warnings", warnings);
		JsonArray waypointOrder = new JsonArray();
		for (int i : order) {
			waypointOrder.add(i);
		}
		route.add("waypoint_order", waypointOrder);
		response.getAsJsonArray("routes").add(route);
		response.addProperty("status", "OK");
		return response;
	}

	String nearestAddress(LatLng point) {
		int nearest = 0;
		for (int i = 1; i < locations.size(); i++) {
			if (distance(point, locations.get(i)) < distance(point, locations.get(nearest))) {
				nearest = i;
			}
		}
		return addresses.get(nearest);
	}

	/** Great-circle distance in meters (haversine). */
	static double distance(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude)) *
				Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	static String heading(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double bearing = Math.toDegrees(Math.atan2(Math.sin(dLng) * Math.cos(lat2),
				Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng)));
		String[] names = { "north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest" };
		return names[(int) Math.round((bearing + 360) % 360 / 45) % 8];
	}

	static JsonObject location(LatLng point) {
		JsonObject location = new JsonObject();
		location.addProperty("lat", point.latitude);
		location.addProperty("lng", point.longitude);
		return location;
	}

	static JsonObject distanceJson(double meters) {
		JsonObject distance = new JsonObject();
		// Only text is set, where Google's service also sends a value in meters; e.g. 12345 m
		// gives "12.3 km" and 150000 m gives "150 km".
		long value = Math.round(meters);
		distance.addProperty("text", value < 1000 ? value + " m" : value < 100000
				? String.format(Locale.US, "%.1f km", value / 1000.0) : Math.round(value / 1000.0) + " km");
		return distance;
	}

	static JsonObject durationJson(long seconds) {
		JsonObject duration = new JsonObject();
		// Only text is set, where Google's service also sends a value in seconds; e.g. 720 s gives
		// "12 mins" and 3900 s gives "1 h 5 mins".
		long minutes = Math.max(1, Math.round(seconds / 60.0));
		duration.addProperty("text", minutes < 60 ? minutes + " mins" : minutes / 60 + " h " + minutes % 60 + " mins");
		return duration;
	}
}
