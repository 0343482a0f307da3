// Stand-in for the web server the plug-in talks to (com.sun.net.httpserver on 127.0.0.1): serves the files
// of a folder, /download/<file> as an attachment, and answers submissions with what it received:
// /echo gives the request body back, /status/<code> the same with that status.
// Run: java --limit-modules java.se,jdk.httpserver -cp <stubs> org.tortador.host.WebServer <folder> [port, 0 = any]
package org.tortador.host;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class WebServer {
	private final File root;
	private final HttpServer server;

	public WebServer(File root, int port) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", ex -> file(ex, ex.getRequestURI().getPath(), false));
		server.createContext("/download/", ex -> file(ex, ex.getRequestURI().getPath().substring("/download".length()), true));
		server.createContext("/echo", ex -> echo(ex, 200));
		server.createContext("/status/", ex -> echo(ex, Integer.parseInt(ex.getRequestURI().getPath().substring("/status/".length()))));
		server.start();
	}

	public static void main(String[] args) throws IOException {
		WebServer server = new WebServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("serving " + args[0] + " at " + server.url(""));
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** http://127.0.0.1:port/path */
	public URL url(String path) throws IOException {
		return new URL("http", "127.0.0.1", getPort(), "/" + path);
	}

	public void stop() {
		server.stop(0);
	}

	private void file(HttpExchange ex, String path, boolean attachment) throws IOException {
		ex.getRequestBody().readAllBytes();
		File f = new File(root, path);
		if (f.isDirectory())
			f = new File(f, "index.html");
		if (!f.isFile()) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] body = Files.readAllBytes(f.toPath());
		String type = URLConnection.guessContentTypeFromName(f.getName());
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		if (attachment)
			ex.getResponseHeaders().set("content-disposition", "attachment; filename="
					+ URLEncoder.encode(f.getName(), StandardCharsets.UTF_8).replace("+", "%20"));
		send(ex, 200, body);
	}

	// the reply is the request body, so it is described by the request's own req-* headers
	private void echo(HttpExchange ex, int status) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		Headers in = ex.getRequestHeaders();
		Headers out = ex.getResponseHeaders();
		String[][] copies = { { "req-protocol", "res-protocol" }, { "req-type", "res-type" }, { "req-charset", "res-charset" }, { "Content-Type", "Content-Type" } };
		for (String[] c : copies)
			if (in.containsKey(c[0]))
				out.put(c[1], in.get(c[0]));
		send(ex, status, body);
	}

	private void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
