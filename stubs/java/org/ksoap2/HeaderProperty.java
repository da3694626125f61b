// Stand-in for ksoap2's HeaderProperty (SOAP client, not on the registry): one HTTP request header.
package org.ksoap2;

public class HeaderProperty {
	private final String key, value;

	public HeaderProperty(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
