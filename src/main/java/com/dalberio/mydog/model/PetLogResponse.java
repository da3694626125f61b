package com.dalberio.mydog.model;

/**
 * What every PetLogApi result holds: the raw exchange and the Status and Text of the inner reply.
 */
public class PetLogResponse {
	/**
	 * The raw exchange fields can only be set; only status and text can be read back.
	 */
	private String rawResponse;
	private String xml;
	private String rawRequest;
	private String status;
	private String text;

	public void setRawResponse(String rawResponse) {
		this.rawResponse = rawResponse;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	public void setRawRequest(String rawRequest) {
		this.rawRequest = rawRequest;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
