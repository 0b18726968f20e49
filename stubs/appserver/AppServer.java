// Small working replacement for the maker's app server, which can't be reached here; runs and tests
// start it on 127.0.0.1 and point Globals.setServer at getUrl(). Under /dj/ it serves "apps": the
// JSON array held in the file it is given, as {"data": [...]}; "images/NAME": the files beside that
// file; "token": a token registration, POSTed as the form field "token", which it keeps.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppServer {
	private final File appsFile;
	private final HttpServer server;
	private final List<String> tokens = new CopyOnWriteArrayList<String>();

	public AppServer(File appsFile) throws IOException {
		this.appsFile = appsFile;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/dj/apps", this::apps);
		server.createContext("/dj/images/", this::image);
		server.createContext("/dj/token", this::token);
		server.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/dj/";
	}

	/** The tokens registered so far, oldest first. */
	public List<String> getTokens() {
		return tokens;
	}

	public void stop() {
		server.stop(0);
	}

	private void apps(HttpExchange exchange) throws IOException {
		String list = new String(Files.readAllBytes(appsFile.toPath()), StandardCharsets.UTF_8);
		answer(exchange, 200, ("{\"data\": " + list + "}").getBytes(StandardCharsets.UTF_8));
	}

	private void image(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/dj/images/".length());
		File file = new File(appsFile.getParentFile(), name);
		if (name.contains("/") || !file.isFile()) {
			answer(exchange, 404, new byte[0]);
		} else {
			answer(exchange, 200, Files.readAllBytes(file.toPath()));
		}
	}

	private void token(HttpExchange exchange) throws IOException {
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String field : form.split("&")) {
			if (field.startsWith("token=")) {
				tokens.add(URLDecoder.decode(field.substring(6), "UTF-8"));
				answer(exchange, 200, "{\"success\":1}".getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		answer(exchange, 400, "{\"success\":0}".getBytes(StandardCharsets.UTF_8));
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
