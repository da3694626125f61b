package com.dalberio.mydog.model;

/**
 * Result of PetLogApi.validateChip: the raw exchange plus the fields of the inner reply.
 */
public class ValidateChipResponse extends PetLogResponse {
	private String animalName;
	/**
	 * Premium and chipStatus are kept as the reply's text; nothing is checked or converted here.
	 */
	private String premium;
	private String chipStatus;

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
