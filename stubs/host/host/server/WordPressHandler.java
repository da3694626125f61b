/* Placeholder: replaced by the issue that serves it. */
package host.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;

final class WordPressHandler implements HttpHandler {
	@Override
	public void handle(HttpExchange ex) throws IOException {
		StubServer.send(ex, 404, "text/plain", "not served");
	}
}
