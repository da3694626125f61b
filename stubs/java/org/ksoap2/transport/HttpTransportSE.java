// Stand-in for ksoap2's HttpTransportSE (SOAP client, not on the registry): POSTs the envelope's request
// document to the URL (Content-Type text/xml, SOAPAction and the given headers, the timeout for connect
// and read) and parses the answer into envelope.bodyIn; see SoapSerializationEnvelope for the XML shapes.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;

public class HttpTransportSE {
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/**
	 * Returns nothing here; the real call returns the answer's header list.
	 */
	public void call(String soapAction, SoapEnvelope envelope, List<HeaderProperty> headers) throws IOException {
		byte[] request = envelope.write().getBytes("UTF-8");
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(timeout);
			c.setReadTimeout(timeout);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			c.setRequestProperty("SOAPAction", soapAction);
			if (headers != null)
				for (HeaderProperty h : headers)
					c.setRequestProperty(h.getKey(), h.getValue());
			c.setFixedLengthStreamingMode(request.length);
			OutputStream out = c.getOutputStream();
			out.write(request);
			out.close();
			int code = c.getResponseCode();
			InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
			if (in == null)
				throw new IOException("HTTP " + code);
			try {
				envelope.parse(in);
			} finally {
				in.close();
			}
			if (code >= 400)
				throw new IOException("HTTP " + code);
		} finally {
			c.disconnect();
		}
	}
}
