/*
 * Stand-in for the WordPress.com REST API v1 (GET /rest/v1/sites/{site}/posts/) of MyDog's
 * three sites, and for the images their posts link to (/images/<name>). Each site's posts are read from
 * stubs/data/wordpress/<site>.jsonl (one post object a line); images from stubs/data/images.
 */
package host.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class WordPressHandler implements HttpHandler {
	private static final Pattern POSTS = Pattern.compile("/rest/v1/sites/([^/]+)/posts/");
	private final Map<String, List<String>> sites = new HashMap<String, List<String>>();

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/images/")) {
			File image = StubServer.data("images/" + new File(path).getName());
			if (image.isFile()) StubServer.send(ex, 200, "image/png", Files.readAllBytes(image.toPath()));
			else StubServer.send(ex, 404, "text/plain", "no such image");
			return;
		}
		Matcher m = POSTS.matcher(path);
		List<String> posts = m.matches() ? posts(m.group(1)) : null;
		if (posts == null) {
			StubServer.send(ex, 404, "application/json", "{\"error\":\"unknown_blog\",\"message\":\"Unknown blog\"}");
			return;
		}
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		// Unlike the WordPress.com REST API v1, which also takes order (DESC by default, or ASC)
		// and page or offset, this stub reads only order_by and number, so it always sorts newest
		// first and starts at the first post.
		final String by = q.containsKey("order_by") ? q.get("order_by") : "date";
		// The API caps number at 100, but this stub takes any count.
		int number = q.containsKey("number") ? Integer.parseInt(q.get("number")) : 20;
		List<String> sorted = new ArrayList<String>(posts);
		// newest first by the order_by field (ISO dates sort as text)
		Collections.sort(sorted, (a, b) -> field(b, by).compareTo(field(a, by)));
		StringBuilder out = new StringBuilder("{\"found\":" + posts.size() + ",\"posts\":[");
		for (int i = 0; i < Math.min(number, sorted.size()); i++)
			out.append(i > 0 ? "," : "").append(sorted.get(i));
		StubServer.send(ex, 200, "application/json", out.append("]}").toString());
	}

	private synchronized List<String> posts(String site) throws IOException {
		if (!sites.containsKey(site)) {
			File file = StubServer.data("wordpress/" + site + ".jsonl");
			if (!file.isFile()) return null;
			List<String> lines = new ArrayList<String>();
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
				if (!line.trim().isEmpty()) lines.add(line.trim());
			sites.put(site, lines);
		}
		return sites.get(site);
	}

	private static String field(String post, String name) {
		Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\":\"([^\"]*)\"").matcher(post);
		return m.find() ? m.group(1) : "";
	}

	private static Map<String, String> form(String s) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (s != null)
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return map;
	}
}
