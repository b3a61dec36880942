/*
 * Stand-in for the servers the app talks to: the feed hosts (RSS/Atom files, images),
 * the CyvoTia host (a build's live config, the session pings UrlSessionTransport sends), the login
 * endpoint (LoginAsyncTask's form POST) and the message endpoint MessagePostageActivity posts to.
 * Plain com.sun.net.httpserver on http://127.0.0.1:18957; data is read from stubs/data relative to
 * the working directory (the project root in tests and runs).
 *
 *   GET  /feeds/<name>                 stubs/data/feeds/<name> (or the content given to setFeed); 404 when missing
 *   GET  /images/<name>.jpg|.png       a generated 160x120 solid-colour image (colour from the name's hash);
 *                                      404 for names starting with "missing"
 *   GET  /builds/<buildId>/config.json stubs/data/builds/<buildId>/config.json; 404 when missing
 *   GET  /analytics/...                the session pings: 200
 *   POST /login                        form fields username, password -> {"authenticated": true|false},
 *                                      checked against stubs/data/users.properties (user=password)
 *   POST /message                      form fields (text, attachment) kept as one map per message; 200
 *
 * Form bodies are read as application/x-www-form-urlencoded (UTF-8). A message's attachment is kept
 * as the Base64 text it was posted as. Every response carries a body and its Content-Length. Any
 * other request gets 404. Every request line ("METHOD path?query", raw as received) is kept in
 * requests() and appended to target/stub-server/requests.log.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class StubServer {

	public static final int PORT = 18957;
	public static final String URL = "http://127.0.0.1:" + PORT;

	private static final Path DATA = Paths.get("stubs", "data");
	private static final Path REQUEST_LOG = Paths.get("target", "stub-server", "requests.log");

	/**
	 * Robolectric loads this class once per sandbox class loader, so the running server and what it
	 * keeps live in the system properties (as JDK types): start() from any loader finds the same server.
	 */
	private static final String STATE_KEY = "stubserver.state";

	private static StubServer instance;

	private final HttpServer server;
	private final List<String> requests;
	private final List<Map<String, String>> messages;
	private final Map<String, String> feeds;
	private final Map<String, Integer> overrides;
	private final Object[] state;

	@SuppressWarnings("unchecked")
	private StubServer(Object[] state) {
		this.state = state;
		this.server = (HttpServer) state[0];
		this.requests = (List<String>) state[1];
		this.messages = (List<Map<String, String>>) state[2];
		this.feeds = (Map<String, String>) state[3];
		this.overrides = (Map<String, Integer>) state[4];
	}

	/**
	 * Starts the server unless it is already running, and returns it.
	 */
	public static StubServer start() {
		Properties props = System.getProperties();
		synchronized (props) {
			Object[] state = (Object[]) props.get(STATE_KEY);
			if (state == null) {
				try {
					HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
					state = new Object[] { server, new CopyOnWriteArrayList<String>(), new CopyOnWriteArrayList<Map<String, String>>(),
							new ConcurrentHashMap<String, String>(), new ConcurrentHashMap<String, Integer>() };
					final StubServer handler = new StubServer(state);
					server.createContext("/", exchange -> handler.handle(exchange));
					server.setExecutor(Executors.newCachedThreadPool(r -> {
						Thread t = new Thread(r, "stub-server");
						t.setDaemon(true);
						return t;
					}));
					server.start();
				} catch (IOException e) {
					throw new UncheckedIOException("Stub server cannot listen on " + URL, e);
				}
				props.put(STATE_KEY, state);
			}
			if (instance == null || instance.state != state) {
				instance = new StubServer(state);
			}
			return instance;
		}
	}

	/**
	 * Stops the server; a later start() opens a new one with nothing recorded.
	 */
	public void stop() {
		Properties props = System.getProperties();
		synchronized (props) {
			server.stop(0);
			props.remove(STATE_KEY, state);
			instance = null;
		}
	}

	/**
	 * The request lines received, "METHOD path?query" as sent, oldest first (live, thread-safe list).
	 */
	public List<String> requests() {
		return requests;
	}

	/**
	 * The fields of each message posted to /message, oldest first (live, thread-safe list).
	 */
	public List<Map<String, String>> messages() {
		return messages;
	}

	/**
	 * Serves the content as /feeds/<name> in place of the file, until clearOverrides().
	 */
	public void setFeed(String name, String content) {
		feeds.put(name, content);
	}

	/**
	 * Answers every path starting with the prefix with the status (the longest matching prefix wins),
	 * until clearOverrides().
	 */
	public void respondWith(String pathPrefix, int status) {
		overrides.put(pathPrefix, status);
	}

	/**
	 * Drops the feeds given to setFeed and the statuses given to respondWith.
	 */
	public void clearOverrides() {
		feeds.clear();
		overrides.clear();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			String rawQuery = exchange.getRequestURI().getRawQuery();
			String line = method + " " + exchange.getRequestURI().getRawPath() + (rawQuery != null ? "?" + rawQuery : "");
			String path = exchange.getRequestURI().getPath();
			byte[] body = exchange.getRequestBody().readAllBytes();
			record(line);

			Integer forced = override(path);
			if (forced != null) {
				send(exchange, forced, "text/plain", "status " + forced);
			} else if (path.startsWith("/feeds/")) {
				serveFeed(exchange, path.substring("/feeds/".length()));
			} else if (path.startsWith("/images/")) {
				serveImage(exchange, path.substring("/images/".length()));
			} else if (path.startsWith("/builds/")) {
				serveFile(exchange, DATA.resolve(path.substring(1)), "application/json");
			} else if (path.startsWith("/analytics/")) {
				send(exchange, 200, "text/plain", "OK");
			} else if (path.equals("/login") && method.equals("POST")) {
				login(exchange, parseForm(body));
			} else if (path.equals("/message") && method.equals("POST")) {
				messages.add(parseForm(body));
				send(exchange, 200, "text/plain", "OK");
			} else {
				send(exchange, 404, "text/plain", "not found: " + path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", "stub server error: " + e);
		} finally {
			exchange.close();
		}
	}

	private void record(String line) throws IOException {
		synchronized (requests) {
			requests.add(line);
			Files.createDirectories(REQUEST_LOG.getParent());
			Files.write(REQUEST_LOG, (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
	}

	private Integer override(String path) {
		String best = null;
		for (String prefix : overrides.keySet()) {
			if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
				best = prefix;
			}
		}
		return best != null ? overrides.get(best) : null;
	}

	private void serveFeed(HttpExchange exchange, String name) throws IOException {
		String type = name.endsWith(".atom") ? "application/atom+xml" : "application/rss+xml";
		String content = feeds.get(name);
		if (content != null) {
			send(exchange, 200, type, content.getBytes(StandardCharsets.UTF_8));
		} else {
			serveFile(exchange, DATA.resolve("feeds").resolve(name), type);
		}
	}

	private void serveFile(HttpExchange exchange, Path file, String type) throws IOException {
		if (Files.isRegularFile(file)) {
			send(exchange, 200, type, Files.readAllBytes(file));
		} else {
			send(exchange, 404, "text/plain", "no such file: " + file);
		}
	}

	private void serveImage(HttpExchange exchange, String name) throws IOException {
		String format = name.endsWith(".png") ? "png" : name.endsWith(".jpg") ? "jpg" : null;
		if (format == null || name.startsWith("missing")) {
			send(exchange, 404, "text/plain", "no such image: " + name);
			return;
		}
		int width = 160;
		int height = 120;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[width * height];
		Arrays.fill(pixels, name.hashCode() & 0xFFFFFF);
		image.setRGB(0, 0, width, height, pixels, 0, width);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, format, out);
		send(exchange, 200, format.equals("png") ? "image/png" : "image/jpeg", out.toByteArray());
	}

	private void login(HttpExchange exchange, Map<String, String> form) throws IOException {
		Properties users = new Properties();
		try (Reader in = Files.newBufferedReader(DATA.resolve("users.properties"), StandardCharsets.UTF_8)) {
			users.load(in);
		}
		String password = form.get("password");
		boolean authenticated = password != null && password.equals(users.getProperty(String.valueOf(form.get("username"))));
		send(exchange, 200, "application/json", "{\"authenticated\": " + authenticated + "}");
	}

	private static Map<String, String> parseForm(byte[] body) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return fields;
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
	}

	/**
	 * Starts the server and keeps it running until the process is ended.
	 */
	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("Stub server running at " + URL + " (data from " + DATA.toAbsolutePath() + ")");
		Thread.currentThread().join();
	}
}
