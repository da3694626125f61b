/*
 * Stand-in for the business directory's SOAP service (method getSearch of http://directory.mydog.example/):
 * searches stubs/data/directory/businesses.txt by section around a point (sPaid "LONLAT", sData the section,
 * sLat/sLon; nearest first within RADIUS miles, with Distance) or by county (sPaid the section's list name
 * from sections.txt, sType the county). Answers an item list: 0 success flag, 1 error text, 2 the rows,
 * each row an array of key/value pairs.
 */
package host.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class DirectoryHandler implements HttpHandler {
	static final String NS = "http://directory.mydog.example/", METHOD = "getSearch";
	static final String AUTH = "Basic c3RhbmQtaW46c3RhbmQtaW4=";
	static final double RADIUS = 25, EARTH_MILES = 3958.8;
	private static final String ENV = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
			+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
			+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:enc=\"http://schemas.xmlsoap.org/soap/encoding/\"><soap:Body>";

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String action = ex.getRequestHeaders().getFirst("SOAPAction");
		if (!"POST".equals(ex.getRequestMethod()) || action == null || !action.replace("\"", "").equals(NS + METHOD)) {
			fault(ex, "expected a POST with SOAPAction " + NS + METHOD);
			return;
		}
		if (!AUTH.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
			fault(ex, "not authorised");
			return;
		}
		Map<String, String> p = new HashMap<String, String>();
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element body = (Element) f.newDocumentBuilder().parse(new ByteArrayInputStream(StubServer.body(ex)
					.getBytes(StandardCharsets.UTF_8))).getDocumentElement().getElementsByTagNameNS("*", "Body").item(0);
			Element call = (Element) body.getElementsByTagNameNS(NS, METHOD).item(0);
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					p.put(n.getLocalName(), n.getTextContent().trim());
		} catch (Exception e) {
			fault(ex, "no " + METHOD + " call in the request");
			return;
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		String error = search(p, rows);
		StringBuilder sb = new StringBuilder(ENV).append("<ns:").append(METHOD).append("Response xmlns:ns=\"").append(NS)
				.append("\"><return><item><key>success</key><value xsi:type=\"xsd:boolean\">").append(error == null)
				.append("</value></item><item><key>error</key><value xsi:type=\"xsd:string\">")
				.append(esc(error == null ? "" : error)).append("</value></item><item><key>results</key><value xsi:type=\"enc:Array\">");
		for (Map<String, String> row : rows) {
			sb.append("<item xsi:type=\"enc:Array\">");
			for (Map.Entry<String, String> e : row.entrySet())
				sb.append("<item><pair><key>").append(esc(e.getKey())).append("</key><value xsi:type=\"xsd:string\">")
						.append(esc(e.getValue())).append("</value></pair></item>");
			sb.append("</item>");
		}
		sb.append("</value></item></return></ns:").append(METHOD).append("Response></soap:Body></soap:Envelope>");
		StubServer.send(ex, 200, "text/xml; charset=utf-8", sb.toString());
	}

	/** Fills rows with the businesses asked for; the error text of a bad request, else null. */
	private static String search(Map<String, String> p, List<Map<String, String>> rows) throws IOException {
		Map<String, String> lists = new HashMap<String, String>();
		for (String line : StubServer.readData("directory/sections.txt").split("\n"))
			if (!line.startsWith("#") && line.trim().length() > 0)
				lists.put(line.split(" ")[1], line.split(" ")[0]);
		String paid = p.get("sPaid"), section;
		double lat = 0, lon = 0;
		boolean near = "LONLAT".equals(paid);
		if (near) {
			section = p.get("sData");
			if (!lists.containsValue(section))
				return "Unknown section: " + section;
			try {
				lat = Double.parseDouble(p.get("sLat"));
				lon = Double.parseDouble(p.get("sLon"));
			} catch (Exception e) {
				return "Bad coordinates";
			}
		} else {
			section = lists.get(paid);
			if (section == null)
				return "Unknown list: " + paid;
			if (p.get("sType") == null || p.get("sType").length() == 0)
				return "No county given";
		}
		for (String block : StubServer.readData("directory/businesses.txt").split("\n\\s*\n")) {
			Map<String, String> b = new LinkedHashMap<String, String>();
			for (String line : block.split("\n"))
				if (!line.startsWith("#") && line.indexOf('=') > 0)
					b.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
			if (!section.equals(b.remove("Section")))
				continue;
			String county = b.get("County");
			if (near) {
				double d = miles(lat, lon, Double.parseDouble(b.get("lat")), Double.parseDouble(b.get("lon")));
				if (d > RADIUS)
					continue;
				b.put("Distance", String.format(Locale.UK, "%.3f", d));
			} else if (!p.get("sType").equalsIgnoreCase(county))
				continue;
			rows.add(b);
		}
		if (near)
			Collections.sort(rows, new Comparator<Map<String, String>>() {
				public int compare(Map<String, String> a, Map<String, String> b) {
					return Double.compare(Double.parseDouble(a.get("Distance")), Double.parseDouble(b.get("Distance")));
				}
			});
		return null;
	}

	static double miles(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * EARTH_MILES * Math.asin(Math.sqrt(a));
	}

	private static void fault(HttpExchange ex, String text) throws IOException {
		StubServer.send(ex, 500, "text/xml; charset=utf-8", ENV + "<soap:Fault><faultcode>soap:Client"
				+ "</faultcode><faultstring>" + esc(text) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
