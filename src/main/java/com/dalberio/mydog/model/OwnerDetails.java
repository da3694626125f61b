/*
 * Bean of eighteen text fields describing an owner and the chip record they belong to. Each field
 * has a plain getter and setter with no checks, so every field starts null and keeps exactly the
 * text it is given.
 */
package com.dalberio.mydog.model;

/**
 * The owner contact ("Owners Address") of a Petlog record, as read and sent by PetLogApi.
 */
public class OwnerDetails {
	/**
	 * The chip number and record id tie the contact to a chip record and travel in the same object
	 * as the contact fields.
	 */
	private String chipNumber;
	private String petLogId;
	/**
	 * Title, initials, forename and surname are stored separately, and none is derived from
	 * another.
	 */
	private String title;
	private String initials;
	private String forename;
	private String surname;
	/**
	 * Four free address lines come in order, then county, postcode and country as separate fields.
	 */
	private String addr1;
	private String addr2;
	private String addr3;
	private String addr4;
	private String county;
	private String postCode;
	private String country;
	private String emailAddress;
	/**
	 * There are four phone numbers, one per purpose, and each may be null on its own.
	 */
	private String telDay;
	private String telEvening;
	private String telEmergency;
	private String telMobile;

	public String getChipNumber() {
		return chipNumber;
	}

	public void setChipNumber(String chipNumber) {
		this.chipNumber = chipNumber;
	}

	public String getPetLogId() {
		return petLogId;
	}

	public void setPetLogId(String petLogId) {
		this.petLogId = petLogId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInitials() {
		return initials;
	}

	public void setInitials(String initials) {
		this.initials = initials;
	}

	public String getForename() {
		return forename;
	}

	public void setForename(String forename) {
		this.forename = forename;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getAddr1() {
		return addr1;
	}

	public void setAddr1(String addr1) {
		this.addr1 = addr1;
	}

	public String getAddr2() {
		return addr2;
	}

	public void setAddr2(String addr2) {
		this.addr2 = addr2;
	}

	public String getAddr3() {
		return addr3;
	}

	public void setAddr3(String addr3) {
		this.addr3 = addr3;
	}

	public String getAddr4() {
		return addr4;
	}

	public void setAddr4(String addr4) {
		this.addr4 = addr4;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getTelDay() {
		return telDay;
	}

	public void setTelDay(String telDay) {
		this.telDay = telDay;
	}

	public String getTelEvening() {
		return telEvening;
	}

	public void setTelEvening(String telEvening) {
		this.telEvening = telEvening;
	}

	public String getTelEmergency() {
		return telEmergency;
	}

	public void setTelEmergency(String telEmergency) {
		this.telEmergency = telEmergency;
	}

	public String getTelMobile() {
		return telMobile;
	}

	public void setTelMobile(String telMobile) {
		this.telMobile = telMobile;
	}
}
