/*
 * Stand-in for the app's web server (www.app-server.example and www.appserver.example) and for
 * bit.ly's shorten API, neither of which can be had here. It serves only what the app calls,
 * from the data files in stubs/server/data, and keeps installs, board posts, feedback and short
 * URLs in memory. The app reaches it as an HTTP proxy (http.proxyHost/http.proxyPort), so the
 * app's own URLs stay as they are.
 *
 * Run it alone: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.AppServer [-Dexec.args=PORT]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class AppServer {

	public static final int DEFAULT_PORT = 8088;

	final HttpServer server;
	final File data;

	public final Map<String, Integer> installs = new HashMap<>();
	/** Board posts in order, each "board\tcontents\turl". */
	public final List<String> posts = new ArrayList<>();
	/** Feedback texts in order, each "program\tcontents". */
	public final List<String> feedback = new ArrayList<>();
	final Map<String, String> shortUrls = new LinkedHashMap<>();

	public AppServer(int port, File dataDir) throws IOException {
		data = dataDir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/t2v_app_install_ok.php", ex -> install(ex, form(ex)));
		server.createContext("/t2v_app_version_check.php", ex -> version(ex, form(ex)));
		server.createContext("/t2v_link_advert_list.php", ex -> adverts(ex, form(ex)));
		server.createContext("/advert/", ex -> file(ex, "advert"));
		server.createContext("/linkinfo/", ex -> file(ex, "linkinfo"));
		server.createContext("/t2v_app_notice_lian.php", ex -> send(ex, 200, read(new File(data, "notice.html"))));
		server.createContext("/adr_pboard_list.php", ex -> board(ex, form(ex)));
		server.createContext("/adr_pboard_ok.php", ex -> post(ex, form(ex)));
		server.createContext("/v3/shorten", ex -> shorten(ex, form(ex)));
	}

	public static AppServer start(int port, File dataDir) throws IOException {
		AppServer app = new AppServer(port, dataDir);
		app.server.start();
		return app;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	synchronized void install(HttpExchange ex, Map<String, String> form) throws IOException {
		installs.merge(form.getOrDefault("p_pgmname", ""), 1, Integer::sum);
		send(ex, 200, "OK");
	}

	void version(HttpExchange ex, Map<String, String> form) throws IOException {
		Properties versions = new Properties();
		try (InputStream is = new FileInputStream(new File(data, "versions.properties"))) {
			versions.load(is);
		}
		send(ex, 200, versions.getProperty(form.getOrDefault("p_app_type_id", ""), ""));
	}

	void adverts(HttpExchange ex, Map<String, String> form) throws IOException {
		StringBuilder json = new StringBuilder("{\"adimg\":[");
		if ("img_ad".equals(form.get("p_mode"))) {
			for (String line : Files.readAllLines(new File(data, "adverts.tsv").toPath())) {
				String[] f = line.split("\t");
				if (line.startsWith("#") || f.length < 6 || !f[0].equals(form.get("p_counter_name"))) continue;
				if (json.charAt(json.length() - 1) == '}') json.append(',');
				json.append("{\"AD_ID\":").append(Integer.parseInt(f[1]))
					.append(",\"AD_TITLE\":").append(quote(f[2])).append(",\"IMG_NAME\":").append(quote(f[3]))
					.append(",\"IMG_URL\":").append(quote(f[4])).append(",\"TO_URL\":").append(quote(f[5])).append('}');
			}
		}
		send(ex, 200, json.append("]}").toString());
	}

	void file(HttpExchange ex, String folder) throws IOException {
		File f = new File(new File(data, folder), new File(ex.getRequestURI().getPath()).getName());
		if (f.isFile()) send(ex, 200, Files.readAllBytes(f.toPath()));
		else send(ex, 404, "Not Found");
	}

	synchronized void board(HttpExchange ex, Map<String, String> form) throws IOException {
		if ("POST".equals(ex.getRequestMethod())) {
			feedback.add(form.getOrDefault("p_pgmname", "") + "\t" + form.getOrDefault("p_board_contents", ""));
			send(ex, 200, "OK");
			return;
		}
		StringBuilder page = new StringBuilder("<html><body><h2>Board ").append(html(form.getOrDefault("p_board_name", "")))
			.append("</h2><ul>");
		for (String p : posts) {
			String[] f = p.split("\t", -1);
			if (f[0].equals(form.get("p_board_name"))) {
				page.append("<li>").append(html(f[1])).append(f[2].isEmpty() ? "" : " <a href=\"" + html(f[2]) + "\">" + html(f[2]) + "</a>").append("</li>");
			}
		}
		send(ex, 200, page.append("</ul></body></html>").toString());
	}

	synchronized void post(HttpExchange ex, Map<String, String> form) throws IOException {
		if (!"write".equals(form.get("p_mode"))) {
			send(ex, 200, "N");
			return;
		}
		String p = form.getOrDefault("p_board_name", "") + "\t" + form.getOrDefault("p_board_contents", "") + "\t"
			+ form.getOrDefault("p_board_url", "");
		if (posts.contains(p)) {
			send(ex, 200, "D");
		} else {
			posts.add(p);
			send(ex, 200, "Y");
		}
	}

	synchronized void shorten(HttpExchange ex, Map<String, String> form) throws IOException {
		String longUrl = form.get("longUrl");
		// No login, API key or access token is checked here, while bit.ly's v3 shorten refuses a
		// request without credentials.
		if (longUrl == null || longUrl.isEmpty()) {
			send(ex, 500, "MISSING_ARG_URI");
			return;
		}
		String shortUrl = shortUrls.computeIfAbsent(longUrl, u -> "http://bit.ly/" + Integer.toString(1000 + shortUrls.size(), 36));
		send(ex, 200, shortUrl);
	}

	static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String part : new String[] {ex.getRequestURI().getRawQuery(), body}) {
			if (part == null || part.isEmpty()) continue;
			for (String pair : part.split("&")) {
				int eq = pair.indexOf('=');
				if (eq < 0) continue;
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static void send(HttpExchange ex, int status, String body) throws IOException {
		send(ex, status, body.getBytes(StandardCharsets.UTF_8));
	}

	// Always with Content-Length: the app's downloads give up without it.
	static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		AppServer app = start(port, new File(args.length > 1 ? args[1] : "stubs/server/data"));
		System.out.println("App server stand-in on 127.0.0.1:" + app.getPort()
			+ "; start the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + app.getPort());
	}

}
