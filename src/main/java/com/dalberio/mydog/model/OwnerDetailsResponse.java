package com.dalberio.mydog.model;

import java.util.List;

/**
 * Result of PetLogApi.lookupUser and updateOwnerDetails; validation errors are set only when an
 * update is refused.
 */
public class OwnerDetailsResponse {
	private String rawResponse;
	private String xml;
	private String rawRequest;
	private String status;
	private String text;
	private OwnerDetails ownerDetails;
	private List<ValidationError> validationErrors;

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

	public OwnerDetails getOwnerDetails() {
		return ownerDetails;
	}

	public void setOwnerDetails(OwnerDetails ownerDetails) {
		this.ownerDetails = ownerDetails;
	}

	public void setValidationErrors(List<ValidationError> validationErrors) {
		this.validationErrors = validationErrors;
	}
}
