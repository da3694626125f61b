package com.dalberio.mydog.model;

/**
 * Result of PetLogApi.validateChip: the raw exchange plus the fields of the inner reply.
 */
public class ValidateChipResponse {
	private String rawResponse;
	private String xml;
	private String rawRequest;
	private String status;
	private String text;
	private String animalName;
	private String premium;
	private String chipStatus;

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

	public String getAnimalName() {
		return animalName;
	}

	public void setAnimalName(String animalName) {
		this.animalName = animalName;
	}

	public String getPremium() {
		return premium;
	}

	public void setPremium(String premium) {
		this.premium = premium;
	}

	public String getChipStatus() {
		return chipStatus;
	}

	public void setChipStatus(String chipStatus) {
		this.chipStatus = chipStatus;
	}
}
