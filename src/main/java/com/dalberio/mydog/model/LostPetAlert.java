/*
 * Plain mutable record for a lost-pet report: chip and pet log identifiers, a GPS position,
 * contact details, comments and a location text. Each value is read and written through a matching
 * getter and setter, and all are kept as strings.
 */
package com.dalberio.mydog.model;

public class LostPetAlert {
	private String chipNumber;
	private String petLogId;
	/**
	 * Both coordinates are kept as text; this class does no parsing or range check on them.
	 */
	private String GPSLongitude;
	private String GPSLatitude;
	private String contactName;
	private String contactNumber;
	private String comments;
	/**
	 * Stored and returned unchanged, independent of contactNumber.
	 */
	private String tempTelNo;
	private String locationText;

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

	public String getGPSLongitude() {
		return GPSLongitude;
	}

	/**
	 * The parameter differs from the field only in the case of its first letter, so the plain
	 * assignment targets the field without needing this.
	 */
	public void setGPSLongitude(String gPSLongitude) {
		GPSLongitude = gPSLongitude;
	}

	public String getGPSLatitude() {
		return GPSLatitude;
	}

	public void setGPSLatitude(String gPSLatitude) {
		GPSLatitude = gPSLatitude;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactNumber() {
		return contactNumber;
	}

	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getTempTelNo() {
		return tempTelNo;
	}

	public void setTempTelNo(String tempTelNo) {
		this.tempTelNo = tempTelNo;
	}

	public String getLocationText() {
		return locationText;
	}

	public void setLocationText(String locationText) {
		this.locationText = locationText;
	}

}
