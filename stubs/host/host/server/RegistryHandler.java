/*
 * Stand-in for the pet registry's SOAP services that PetLogApi posts to (ValidateChip, LookupChipOnly, Lookup,
 * LostPet, FoundPet, UpdateOwnerDetails), over the records in stubs/data/registry/records.txt. Each answer is a
 * SOAP envelope whose <Operation>Result holds the inner result XML as escaped text, formatted (as a server may
 * send it): each field on its own indented line. Every chip is unpaid
 * (Premium "N"); only a POST to /petlog-wcf-svc/admin/premium (body: chip number) makes one premium, and a POST
 * to /petlog-wcf-svc/admin/reset reloads the records.
 */
package host.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

final class RegistryHandler implements HttpHandler {
	private static final String ROOT = "/petlog-wcf-svc/";
	private static final String[] CONTACT = {"TitleId", "Initials", "Forename", "Surname", "Addr1", "Addr2", "Addr3",
			"Addr4", "County", "PostCode", "Country", "EmailAddress", "TelDay", "TelEvening", "TelEmergency", "TelMobile"};
	private static final String[] REQUIRED = {"EmailAddress", "Addr1", "Addr4", "County", "Country", "PostCode", "TelMobile"};
	private static final Map<String, String> SERVICE = new HashMap<String, String>();
	static {
		String lfv = ROOT + "lostFoundValidate/Live/", lookup = ROOT + "lookup/Live/PetlogLookup.svc";
		SERVICE.put("ValidateChip", lfv + "PetlogValidateChip.svc");
		SERVICE.put("LostPet", lfv + "PetlogLostPet.svc");
		SERVICE.put("FoundPet", lfv + "PetlogFoundPet.svc");
		SERVICE.put("Lookup", lookup);
		SERVICE.put("LookupChipOnly", lookup);
		SERVICE.put("UpdateOwnerDetails", ROOT + "UpdateOwnerDetails/Live/PetlogUpdateOwnerDetailsService.svc");
	}

	private final List<Map<String, String>> records = new ArrayList<Map<String, String>>();

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), body = StubServer.body(ex);
		boolean post = "POST".equals(ex.getRequestMethod());
		if (records.isEmpty() || post && path.equals(ROOT + "admin/reset")) load();
		if (post && path.equals(ROOT + "admin/reset")) {
			StubServer.send(ex, 204, "text/plain", "");
		} else if (post && path.equals(ROOT + "admin/premium")) {
			Map<String, String> r = byChip(body.trim());
			if (r != null) r.put("Premium", "Y");
			StubServer.send(ex, r == null ? 404 : 204, "text/plain", "");
		} else if (!post || ex.getRequestHeaders().getFirst("Authorization") == null) {
			StubServer.send(ex, 401, "text/plain", "unauthorised");
		} else {
			try {
				Element op = firstChild((Element) parse(body).getElementsByTagNameNS("*", "Body").item(0));
				String name = op.getLocalName(), action = ex.getRequestHeaders().getFirst("SOAPAction");
				if (!path.equals(SERVICE.get(name)) || action == null || !action.endsWith("/" + name))
					throw new IllegalArgumentException("no operation " + name + " at " + path);
				String result = answer(name, parse(firstChild(op).getTextContent()));
				StubServer.send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
						+ "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><" + name
						+ "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>" + esc(result) + "</" + name
						+ "Result></" + name + "Response></s:Body></s:Envelope>");
			} catch (Exception e) {
				StubServer.send(ex, 500, "text/xml; charset=utf-8", "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
						+ "<s:Body><s:Fault><faultcode>s:Client</faultcode><faultstring>" + esc(String.valueOf(e.getMessage()))
						+ "</faultstring></s:Fault></s:Body></s:Envelope>");
			}
		}
	}

	private void load() throws IOException {
		records.clear();
		String[] head = null;
		for (String line : StubServer.readData("registry/records.txt").split("\n")) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			String[] f = line.split("\\|", -1);
			if (head == null) {
				head = f;
				continue;
			}
			Map<String, String> r = new HashMap<String, String>();
			for (int i = 0; i < head.length; i++) r.put(head[i], i < f.length ? f[i].trim() : "");
			r.put("Premium", "N");
			records.add(r);
		}
	}

	private Map<String, String> byChip(String chip) {
		for (Map<String, String> r : records)
			if (r.get("ChipNumber").equals(chip)) return r;
		return null;
	}

	/** The record of the chip when the registry id matches it too. */
	private Map<String, String> byChipAndId(Document in) {
		Map<String, String> r = byChip(val(in, "ChipNumber"));
		return r != null && r.get("PetlogID").equalsIgnoreCase(val(in, "PetlogID")) ? r : null;
	}

	private String answer(String op, Document in) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		StringBuilder extra = new StringBuilder();
		Map<String, String> r = byChipAndId(in);
		String unknown = "This microchip number is not registered with this Petlog ID.";
		if (op.equals("ValidateChip")) {
			String email = val(in, "Email"), mobile = val(in, "TelMobile");
			if (r == null) fail(out, "The microchip number is invalid or does not match the Petlog ID.");
			else if (r.get("ChipStatus").equals("STOLEN"))
				fail(out, "We cannot verify this microchip: it has been reported lost or stolen. Please call Petlog.");
			else if (email.isEmpty() && mobile.isEmpty())
				fail(out, "Please give the email address or mobile number registered with Petlog.");
			else if (!email.isEmpty() && !email.equalsIgnoreCase(r.get("EmailAddress")))
				fail(out, "The email address does not match the one registered for this microchip.");
			else if (!mobile.isEmpty() && !digits(mobile).equals(digits(r.get("TelMobile"))))
				fail(out, "The mobile number does not match the one registered for this microchip.");
			else {
				boolean missing = r.get("ChipStatus").equals("MISSING");
				out.put("Status", "OK");
				out.put("Text", r.get("AnimalName") + (missing ? " is reported missing on Petlog." : " is registered with Petlog."));
				out.put("AnimalName", r.get("AnimalName"));
				out.put("Premium", r.get("Premium"));
				out.put("ChipStatus", r.get("ChipStatus"));
			}
		} else if (op.equals("LookupChipOnly")) {
			r = byChip(val(in, "ChipNumber"));
			out.put("Status", r == null ? "NOTFOUND" : "FOUND");
			out.put("Text", r == null ? "This microchip number is not registered." : "Microchip found.");
			out.put("Premium", r == null ? "N" : r.get("Premium"));
		} else if (r == null) {
			if (op.equals("Lookup")) {
				out.put("Status", "NOTFOUND");
				out.put("Text", unknown);
			} else fail(out, unknown);
			if (op.equals("LostPet")) out.put("AlertSent", "N");
		} else if (op.equals("Lookup")) {
			if (premiumOnly(out, r)) return xml(op, out, extra);
			out.put("Status", "FOUND");
			out.put("Text", "Owner details found.");
			extra.append("<Contact type=\"Owners Address\"><AddrSource>Owners Address</AddrSource>");
			for (String f : CONTACT) extra.append(el(f, r.get(f)));
			extra.append("</Contact>");
		} else if (op.equals("LostPet")) {
			String name = val(in, "ContactName"), number = val(in, "ContactNumber");
			try {
				double lat = Double.parseDouble(val(in, "GPSLatitude")), lon = Double.parseDouble(val(in, "GPSLongitude"));
				if (name.isEmpty() || number.isEmpty()) throw new NumberFormatException();
				r.put("ChipStatus", "MISSING");
				out.put("Status", "OK");
				out.put("Text", String.format("A lost alert for %s has been sent to vets, rescue centres and wardens near %.4f, %.4f."
						+ " Finders will call %s on %s.", r.get("AnimalName"), lat, lon, name, number));
				out.put("AlertSent", "Y");
			} catch (NumberFormatException e) {
				fail(out, "A contact name, a contact number and a location are needed for an alert.");
				out.put("AlertSent", "N");
			}
		} else if (op.equals("FoundPet")) {
			r.put("ChipStatus", "REGISTERED");
			out.put("Status", "OK");
			out.put("Text", "Good news! " + r.get("AnimalName") + " is no longer reported missing.");
		} else {
			if (premiumOnly(out, r)) return xml(op, out, extra);
			Element contact = (Element) in.getElementsByTagName("Contact").item(0);
			Map<String, String> given = new HashMap<String, String>();
			for (String f : CONTACT) given.put(f, contact == null ? "" : val(contact, f));
			for (String f : REQUIRED)
				if (given.get(f).isEmpty()) error(extra, f, f + " is required.");
			for (String f : CONTACT) {
				int max = f.equals("PostCode") ? 10 : f.startsWith("Tel") ? 20 : 50;
				if (given.get(f).length() > max) error(extra, f, f + " must be at most " + max + " characters.");
			}
			if (!given.get("EmailAddress").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) error(extra, "EmailAddress", "EmailAddress is not valid.");
			if (extra.length() > 0) {
				fail(out, "The owner details could not be updated.");
				extra.insert(0, "<ValidationErrors>").append("</ValidationErrors>");
			} else {
				for (String f : CONTACT)
					if (!f.equals("TitleId") && !f.equals("Initials") && !f.equals("Forename") && !f.equals("Surname"))
						r.put(f, given.get(f));
				out.put("Status", "OK");
				out.put("Text", "The owner details have been updated.");
			}
		}
		return xml(op, out, extra);
	}

	private static boolean premiumOnly(Map<String, String> out, Map<String, String> r) {
		if (r.get("Premium").equals("Y")) return false;
		fail(out, "Owner details are only available to Petlog Premium members.");
		return true;
	}

	private static void fail(Map<String, String> out, String text) {
		out.put("Status", "FAIL");
		out.put("Text", text);
	}

	private static void error(StringBuilder sb, String field, String message) {
		sb.append("<ValidationError>").append(el("ErrorField", field)).append(el("ErrorMessage", message)).append("</ValidationError>");
	}

	private static String xml(String op, Map<String, String> out, StringBuilder extra) {
		StringBuilder sb = new StringBuilder("<Petlog" + op + "Response>");
		for (Map.Entry<String, String> e : out.entrySet()) sb.append(el(e.getKey(), e.getValue()));
		return sb.append(extra).append("</Petlog").append(op).append("Response>").toString();
	}

	private static String el(String name, String value) {
		return "\n\t<" + name + ">" + esc(value) + "</" + name + ">";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String digits(String s) {
		return s.replaceAll("[^0-9]", "");
	}

	private static Document parse(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	private static Element firstChild(Element e) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element) return (Element) n;
		throw new IllegalArgumentException("empty " + e.getLocalName());
	}

	/** Trimmed text of the first element of that name, or "" when there is none. */
	private static String val(Node in, String name) {
		NodeList nl = in instanceof Document ? ((Document) in).getElementsByTagName(name) : ((Element) in).getElementsByTagName(name);
		return nl.getLength() == 0 ? "" : nl.item(0).getTextContent().trim();
	}
}
