package feedsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the news site that serves the feeds and the article pages: an HTTP server on
 * localhost that answers each request with the file of folder at the request's URL path, or 404.
 * With Ion's proxy set to it, it receives every request's absolute URI. Only the start and the
 * tests use it.
 */
public class FeedSite implements HttpHandler {
	private final File folder;
	private final HttpServer server;
	public volatile int requests;

	public FeedSite(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		requests++;
		File file = new File(folder, exchange.getRequestURI().getPath());
		int code = file.isFile() ? 200 : 404;
		byte[] body = code == 200 ? Files.readAllBytes(file.toPath()) : "Not found".getBytes();
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
