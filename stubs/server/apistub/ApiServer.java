/*
 * Stand-in for the app's web API and the files its data points at, which can't be had here. It
 * serves a catalogue from a data folder (stubs/data by default): get_core_data gives every record
 * with full_refresh for timestamp 0, else the records modified after the timestamp asked for
 * (deleted ones as is_deleted) and the whole grid when a grid row changed; get_faq gives the FAQ.
 * Any other path is a file of the folder. The folder is read on each request.
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer implements HttpHandler {

	public static final int PORT = 3000;
	private static final String[] TABLES = {"applications", "application_screenshots", "banners", "categories", "category_items"};

	private final File data;
	private final HttpServer server;
	private volatile String lastQuery;

	/** Serves the folder on 127.0.0.1:3000 until stopped. */
	public ApiServer(File data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The query string of the last API request, or null. */
	public String lastQuery() {
		return lastQuery;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.equals("/v2/get_core_data")) {
				lastQuery = exchange.getRequestURI().getRawQuery();
				long timestamp = Long.parseLong(query(lastQuery).getOrDefault("timestamp", "0"));
				send(exchange, 200, "application/json", coreData(timestamp).toString().getBytes("UTF-8"));
			} else if (path.equals("/v2/get_faq")) {
				lastQuery = exchange.getRequestURI().getRawQuery();
				JSONObject faq = new JSONObject().put("faq", read("faq.json").getJSONArray("faq"));
				send(exchange, 200, "application/json", faq.toString().getBytes("UTF-8"));
			} else {
				File file = new File(data, path).getCanonicalFile();
				if (!file.isFile() || !file.getPath().startsWith(data.getCanonicalPath())) {
					send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
				} else {
					send(exchange, 200, type(path), Files.readAllBytes(file.toPath()));
				}
			}
		} catch (JSONException e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	JSONObject coreData(long timestamp) throws IOException, JSONException {
		JSONObject catalogue = read("catalogue.json");
		JSONObject out = new JSONObject();
		long newest = timestamp;
		for (String table : TABLES) {
			JSONArray records = catalogue.getJSONArray(table);
			JSONArray changed = new JSONArray();
			for (int i = 0; i < records.length(); i++) {
				JSONObject record = records.getJSONObject(i);
				long modified = record.getLong("modified");
				newest = Math.max(newest, modified);
				boolean deleted = record.optInt("is_deleted") == 1;
				if (timestamp == 0 ? !deleted : modified > timestamp)
					changed.put(record);
			}
			out.put(table, changed);
		}
		JSONArray grid = catalogue.getJSONArray("grid");
		boolean gridChanged = timestamp == 0;
		for (int i = 0; i < grid.length(); i++) {
			long modified = grid.getJSONObject(i).getLong("modified");
			newest = Math.max(newest, modified);
			gridChanged |= modified > timestamp;
		}
		if (gridChanged)
			out.put("grid", grid);
		return out.put("full_refresh", timestamp == 0 ? 1 : 0).put("timestamp", newest);
	}

	private JSONObject read(String name) throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(new File(data, name).toPath()), "UTF-8"));
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				String[] parts = pair.split("=", 2);
				values.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
			}
		return values;
	}

	private static String type(String path) {
		if (path.endsWith(".png"))
			return "image/png";
		if (path.endsWith(".xml"))
			return "application/xml; charset=UTF-8";
		if (path.endsWith(".apk"))
			return "application/vnd.android.package-archive";
		return "text/html; charset=UTF-8";
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
