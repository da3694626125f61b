package com.dalberio.mydog.model;

/**
 * Name and number of the person to contact about a lost or found pet.
 */
public class PetLogAlertContact {
	private String name;
	/**
	 * Kept as text so leading zeros and spaces in the number survive.
	 */
	private String number;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
