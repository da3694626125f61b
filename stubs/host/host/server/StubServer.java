/*
 * Stand-in for MyDog's servers (WordPress REST v1, the pet registry's SOAP services and the business
 * directory's SOAP service): one small JDK HTTP server on this machine, serving data files from stubs/data.
 * Started by the start and by the tests; the app is pointed at it by the mydog.* system properties and the
 * soap_url string.
 */
package host.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class StubServer {
	public static final int PORT = 8089;
	public static final String HOST = "http://localhost:" + PORT;

	private StubServer() {}

	/** Starts the server once per JVM (test class loaders share the system properties) and points the app at it. */
	public static synchronized void start() throws IOException {
		System.setProperty("mydog.wordpress.host", HOST);
		System.setProperty("mydog.petlog.host", HOST);
		if (System.getProperty("mydog.stub.started") != null) return;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		server.createContext("/rest/v1/sites/", new WordPressHandler());
		server.createContext("/images/", new WordPressHandler());
		server.createContext("/directory", new DirectoryHandler());
		server.createContext("/petlog-wcf-svc/", new RegistryHandler());
		server.start();
		System.setProperty("mydog.stub.started", "true");
	}

	/** A data file of the stand-ins; runs start in the project's root. */
	public static File data(String name) {
		return new File("stubs/data", name);
	}

	public static String readData(String name) throws IOException {
		return new String(Files.readAllBytes(data(name).toPath()), StandardCharsets.UTF_8);
	}

	public static String body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		return out.toString("UTF-8");
	}

	public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}
}
