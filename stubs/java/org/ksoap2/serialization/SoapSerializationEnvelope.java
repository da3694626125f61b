// Stand-in for ksoap2's SoapSerializationEnvelope (SOAP client, not on the registry).
//
// Request: the output SoapObject becomes the one Body element <n0:NAME xmlns:n0="NAMESPACE">, each property
// a child element named by the property, without namespace, in order: <sData i:type="d:string">text</sData>.
// Types: Integer d:int, anything else d:string with its toString().
//
// Answer: the first element inside soap:Body is the response element; a soap:Fault there throws an
// IOException carrying its faultstring. bodyIn is a SoapObject for the response element, and every
// element below it maps to a value by the first rule that fits:
//   1. xsi:type="<any prefix>:Array" or a SOAP-ENC:arrayType attribute
//                                                       -> java.util.Vector of its child elements' values, in order
//   2. has child elements                               -> SoapObject(namespace, local name), one property per
//                                                          child element, named by its local name, in order
//                                                          (repeated names kept; getProperty(name) is the first)
//   3. leaf with xsi:type boolean / int                 -> Boolean / Integer
//   4. other leaf                                       -> its text as a String ("" when empty)
// getResponse() is bodyIn's first property (null with none).
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public Object getResponse() {
		SoapObject body = (SoapObject) bodyIn;
		return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}

	@Override
	public String write() {
		SoapObject out = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:c=\"").append(ENC).append("\" xmlns:d=\"")
				.append(XSD).append("\" xmlns:i=\"").append(XSI).append("\"><v:Header /><v:Body>");
		sb.append("<n0:").append(out.name).append(" xmlns:n0=\"").append(escape(out.namespace)).append("\" c:root=\"1\">");
		writeProperties(sb, out);
		return sb.append("</n0:").append(out.name).append("></v:Body></v:Envelope>").toString();
	}

	private static void writeProperties(StringBuilder sb, SoapObject object) {
		for (int i = 0; i < object.values.size(); i++) {
			String name = object.names.get(i);
			Object v = object.values.get(i);
			// A Boolean or Long goes out as d:string here, where the real envelope types them
			// d:boolean and d:long; a null value throws NullPointerException instead of going out
			// as a nil element.
			sb.append('<').append(name).append(" i:type=\"d:").append(v instanceof Integer ? "int" : "string").append("\">")
					.append(escape(v.toString())).append("</").append(name).append('>');
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@Override
	public void parse(InputStream in) throws IOException {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			root = factory.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new IOException("unreadable SOAP answer: " + e.getMessage(), e);
		}
		Element body = firstChild(root, "Body");
		Element response = body == null ? null : firstChild(body, null);
		if (response == null)
			throw new IOException("SOAP answer has no body element");
		if (ENV.equals(response.getNamespaceURI()) && "Fault".equals(response.getLocalName())) {
			Element fault = firstChild(response, "faultstring");
			throw new IOException(fault == null ? "SOAP Fault" : fault.getTextContent());
		}
		bodyIn = toSoapObject(response);
	}

	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName())))
				return (Element) n;
		return null;
	}

	private static SoapObject toSoapObject(Element e) {
		SoapObject object = new SoapObject(e.getNamespaceURI(), e.getLocalName());
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				object.addProperty(n.getLocalName(), toValue((Element) n));
		return object;
	}

	private static Object toValue(Element e) {
		String type = e.getAttributeNS(XSI, "type");
		type = type.substring(type.indexOf(':') + 1);
		if (type.equals("Array") || e.hasAttributeNS(ENC, "arrayType")) {
			Vector<Object> vector = new Vector<Object>();
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					vector.add(toValue((Element) n));
			return vector;
		}
		if (firstChild(e, null) != null)
			return toSoapObject(e);
		String text = e.getTextContent().trim();
		if (type.equals("boolean"))
			return Boolean.valueOf(text.equals("true") || text.equals("1"));
		if (type.equals("int"))
			return Integer.valueOf(text);
		return e.getTextContent();
	}
}
