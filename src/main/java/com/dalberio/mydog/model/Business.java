/*
 * Keeps one business's text fields and an optional Location as plain get and set pairs with no
 * checks, so each field is null until something sets it. setExtraInformation is the one setter
 * that does more than assign: it picks its value out of a map by key. Sponsor and contact name are
 * write-only here, since the class offers setters but no getters for them.
 */
package com.dalberio.mydog.model;

import android.location.Location;

import java.util.Map;

/**
 * One directory business as listed and shown in detail; text fields are filled by
 * GlobalUtil.getBusiness, distance only for searches around a point.
 */
public class Business {
	private String name;
	private String buildingNumber;
	private String secondLineAddress;
	private String city;
	private String postcode;
	private String phone;
	private String email;
	private String website;
	private String specialOffer;
	private String sponsor;
	private String contactName;
	/**
	 * Distance is held as text, so any number format or unit is fixed by whoever sets it.
	 */
	private String distance;
	private String extraInformation;
	/**
	 * Stays null unless a caller sets a Location.
	 */
	private Location location;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBuildingNumber() {
		return buildingNumber;
	}

	public void setBuildingNumber(String buildingNumber) {
		this.buildingNumber = buildingNumber;
	}

	public String getSecondLineAddress() {
		return secondLineAddress;
	}

	public void setSecondLineAddress(String secondLineAddress) {
		this.secondLineAddress = secondLineAddress;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getSpecialOffer() {
		return specialOffer;
	}

	public void setSpecialOffer(String specialOffer) {
		this.specialOffer = specialOffer;
	}

	public void setSponsor(String sponsor) {
		this.sponsor = sponsor;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getExtraInformation() {
		return extraInformation;
	}

	/**
	 * Keeps the text of the section named soapName, e.g. "VETS" or "VETSLIST" from a
	 * SearchResult information map; null when the map has no such section.
	 */
	public void setExtraInformation(Map<String, String> information, String soapName) {
		// A missing key stores null and replaces any earlier text. A null map throws
		// NullPointerException.
		this.extraInformation = information.get(soapName);
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}
}
