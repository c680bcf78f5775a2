/*
 * Stand-in for the maker's server (top order, volume downloads, serial check, download log,
 * latest version), which can't be had here. It runs on loopback on a free port and serves
 * from a data folder:
 *   top_order.json     GET  /top_order           ("{server}" is replaced by getBaseUrl())
 *   cover/<name>       GET  /cover/<name>
 *   apps_key.txt       the key a download must POST as apps_key
 *   download/<part>    POST /download/<part>     (multipart or form field apps_key; 403 wrong key, 404 no part)
 *   serials.txt        POST /serial_auth         (fields serial, vol_id, supple_id; a line "serial,volId,suppleId"
 *                                                 gives 200, anything else 403)
 *   download_log.txt   POST /download_log        (field log, appended as one line)
 *   version.txt        GET  /version             (latest version code as text)
 * Plain JVM code: no Android classes.
 */
package jp.co.mitenex.voicesupplement.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class StandInServer {
	private HttpServer server;
	private File dataDir;

	public void start(File dataDir) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					route(ex);
				} finally {
					ex.close();
				}
			}
		});
		server.start();
	}

	/**
	 * e.g. "http://127.0.0.1:41234/"; the app reads it from the JVM property voicesupplement.server.
	 */
	public String getBaseUrl() {
		InetSocketAddress address = server.getAddress();
		return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
	}

	private void route(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.equals("/top_order")) {
			String json = text("top_order.json");
			if (json == null) {
				send(ex, HttpURLConnection.HTTP_NOT_FOUND, "not found");
			} else {
				send(ex, HttpURLConnection.HTTP_OK, json.replace("{server}", getBaseUrl()));
			}
		} else if (path.startsWith("/cover/")) {
			sendFile(ex, new File(dataDir, "cover"), path.substring("/cover/".length()));
		} else if (path.startsWith("/download/")) {
			String key = text("apps_key.txt");
			if (key == null || !key.trim().equals(fields(ex).get("apps_key"))) {
				send(ex, HttpURLConnection.HTTP_FORBIDDEN, "invalid apps_key");
			} else {
				sendFile(ex, new File(dataDir, "download"), path.substring("/download/".length()));
			}
		} else if (path.equals("/serial_auth")) {
			Map<String, String> f = fields(ex);
			String entry = f.get("serial") + "," + f.get("vol_id") + "," + f.get("supple_id");
			String serials = text("serials.txt");
			boolean valid = false;
			if (serials != null) {
				for (String line : serials.split("\n")) {
					valid |= line.trim().equals(entry);
				}
			}
			send(ex, valid ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_FORBIDDEN, valid ? "OK" : "NG");
		} else if (path.equals("/download_log")) {
			String log = fields(ex).get("log");
			if (log == null) {
				send(ex, HttpURLConnection.HTTP_BAD_REQUEST, "no log");
				return;
			}
			Files.write(new File(dataDir, "download_log.txt").toPath(), (log + "\n").getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			send(ex, HttpURLConnection.HTTP_OK, "OK");
		} else if (path.equals("/version")) {
			String version = text("version.txt");
			if (version == null) {
				send(ex, HttpURLConnection.HTTP_NOT_FOUND, "not found");
			} else {
				send(ex, HttpURLConnection.HTTP_OK, version.trim());
			}
		} else {
			send(ex, HttpURLConnection.HTTP_NOT_FOUND, "not found");
		}
	}

	/**
	 * The text of a file in the data folder, or null when it is missing.
	 */
	private String text(String name) throws IOException {
		File file = new File(dataDir, name);
		return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
	}

	/**
	 * The POSTed fields, from a multipart body (as DownloadAsyncTask sends) or a form-encoded one.
	 */
	private static Map<String, String> fields(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Map<String, String> fields = new HashMap<String, String>();
		if (type != null && type.contains("boundary=")) {
			String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length()).trim();
			for (String part : body.split(Pattern.quote("--" + boundary))) {
				int nameAt = part.indexOf("name=\"");
				int bodyAt = part.indexOf("\r\n\r\n");
				if (nameAt < 0 || bodyAt < 0) {
					continue;
				}
				String val = part.substring(bodyAt + 4);
				if (val.endsWith("\r\n")) {
					val = val.substring(0, val.length() - 2);
				}
				fields.put(part.substring(nameAt + 6, part.indexOf('"', nameAt + 6)), val);
			}
		} else {
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return fields;
	}

	private static void sendFile(HttpExchange ex, File dir, String name) throws IOException {
		File file = new File(dir, name);
		if (name.isEmpty() || name.contains("/") || name.contains("..") || !file.isFile()) {
			send(ex, HttpURLConnection.HTTP_NOT_FOUND, "not found");
			return;
		}
		long length = file.length();
		// a plain file type: URL.getContent() (the splash's cover read) then hands back the stream
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		// 0 would mean chunked; -1 sends Content-Length 0
		ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, length == 0 ? -1 : length);
		OutputStream os = ex.getResponseBody();
		Files.copy(file.toPath(), os);
		os.close();
	}

	private static void send(HttpExchange ex, int code, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}
}
