/*
 * Serializable record of a dog with its name, contact fields, identifiers and two status flags.
 * Lost and premium status are stored as ints and read back as booleans.
 */
package com.dalberio.mydog.model;

import java.io.Serializable;

public class PetLogDog implements Serializable {

	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable after compatible
	 * changes to this class.
	 */
	private static final long serialVersionUID = -6680104162330723480L;
	
	private int id;
	private String name;
	private String email;
	private String petLogID;
	private String chipNumber;
	private int lostInt;
	private String mobilePhone;
	private int premiumInt;


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPetLogID() {
		return petLogID;
	}

	public void setPetLogID(String petLogID) {
		this.petLogID = petLogID;
	}

	public String getChipNumber() {
		return chipNumber;
	}

	public void setChipNumber(String chipNumber) {
		this.chipNumber = chipNumber;
	}

	public int getLostInt() {
		return lostInt;
	}
	
	public void setLostInt(int lostInt) {
		this.lostInt = lostInt;
	}
	
	/**
	 * Only exactly 1 counts as lost; 0, 2 or -1 all give false.
	 */
	public boolean isLost() {
		return lostInt == 1;
	}
	
	public int getPremiumInt() {
		return premiumInt;
	}

	public void setPremiumInt(int premiumInt) {
		this.premiumInt = premiumInt;
	}
	
	/**
	 * Same rule as isLost: only the value 1 means premium.
	 */
	public boolean isPremium() {
		return premiumInt == 1;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

}
