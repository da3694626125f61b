/*
 * Adds an alertSent value to the common response fields, and it has a setter only.
 */
package com.dalberio.mydog.model;

/**
 * Result of PetLogApi.lostPetAlert.
 */
public class LostPetAlertResponse extends PetLogResponse {
	private String alertSent;

	public void setAlertSent(String alertSent) {
		this.alertSent = alertSent;
	}
}
