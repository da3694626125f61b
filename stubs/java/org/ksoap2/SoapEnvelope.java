// Stand-in for ksoap2's SoapEnvelope (SOAP client, not on the registry): a SOAP 1.1 envelope that writes its
// request body as XML and reads the answer's body.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

public abstract class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public Object bodyOut, bodyIn;
	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	/** The whole request document. */
	public abstract String write();

	/** Reads an answer document into bodyIn; a SOAP Fault becomes an IOException with its faultstring. */
	public abstract void parse(InputStream in) throws IOException;
}
