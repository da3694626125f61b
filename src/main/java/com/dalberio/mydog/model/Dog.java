/*
 * Serializable bean for one dog: an int id and fourteen text fields, each with a plain getter and
 * setter and no validation. Being Serializable lets a whole Dog travel in an Intent extra. The
 * fixed serialVersionUID keeps an already serialized Dog readable across builds as long as the
 * fields stay compatible.
 */
package com.dalberio.mydog.model;

import java.io.Serializable;

/**
 * A dog of the organiser, as stored in the doginfo table; passed between screens as an extra.
 */
public class Dog implements Serializable {

	/**
	 * The id is fixed so that editing methods does not change the stream identity. Change it only
	 * when older serialized forms must be rejected.
	 */
	private static final long serialVersionUID = 4170624416950836713L;

	/**
	 * The id is 0 until set, as int fields default to 0.
	 */
	private int id;
	private String name;
	/**
	 * Birthday and weight are free text, not parsed dates or numbers, so whatever format a caller
	 * stores comes back unchanged.
	 */
	private String birthday;
	private String weight;
	private String breed;
	private String petPassportNumber;
	private String microChipNumber;
	/**
	 * The vet through kennels fields are plain strings too, so no structure is imposed on these
	 * contacts here.
	 */
	private String vet;
	private String emergencyVet;
	private String breeder;
	private String groomer;
	private String sitter;
	private String walker;
	private String kennels;
	private String extraInfo;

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

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getBreed() {
		return breed;
	}

	public void setBreed(String breed) {
		this.breed = breed;
	}

	public String getPetPassportNumber() {
		return petPassportNumber;
	}

	public void setPetPassportNumber(String petPassportNumber) {
		this.petPassportNumber = petPassportNumber;
	}

	public String getMicroChipNumber() {
		return microChipNumber;
	}

	public void setMicroChipNumber(String microChipNumber) {
		this.microChipNumber = microChipNumber;
	}

	public String getVet() {
		return vet;
	}

	public void setVet(String vet) {
		this.vet = vet;
	}

	public String getEmergencyVet() {
		return emergencyVet;
	}

	public void setEmergencyVet(String emergencyVet) {
		this.emergencyVet = emergencyVet;
	}

	public String getBreeder() {
		return breeder;
	}

	public void setBreeder(String breeder) {
		this.breeder = breeder;
	}

	public String getGroomer() {
		return groomer;
	}

	public void setGroomer(String groomer) {
		this.groomer = groomer;
	}

	public String getSitter() {
		return sitter;
	}

	public void setSitter(String sitter) {
		this.sitter = sitter;
	}

	public String getWalker() {
		return walker;
	}

	public void setWalker(String walker) {
		this.walker = walker;
	}

	public String getKennels() {
		return kennels;
	}

	public void setKennels(String kennels) {
		this.kennels = kennels;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
}
