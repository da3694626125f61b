/*
 * Serializable reminder whose two flags are ints with boolean views over them: isActive and
 * getDefault compare the int to 1, while setActive and setDefault write 1 or 0. Day and month are
 * plain ints, and the dog and event ids are held as strings, so callers convert to and from them.
 */
package com.dalberio.mydog.model;

import java.io.Serializable;

/**
 * A reminder of one dog, as stored in the reminders table. Active and default are kept as int
 * flags (1 is true) like the table columns; the start date is epoch milliseconds in a string.
 */
public class Reminder implements Serializable {

	/**
	 * Fixed version id, so a serialized Reminder stays readable while its fields stay compatible.
	 */
	private static final long serialVersionUID = -2301486723918145502L;

	private int id;
	private String title;
	/**
	 * Any stored value other than 1, such as 2 or -1, reads as inactive through isActive.
	 * setActive only ever writes 0 or 1.
	 */
	private int activeInt;
	/**
	 * Held as text even though Dog.getId returns an int.
	 */
	private String dogId;
	private String eventId;
	private String repeatRule;
	/**
	 * Day and month are 0 until set, and no range is enforced.
	 */
	private int day;
	private int month;
	private String startDate;
	private String description;
	private int defaultInt;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getActiveInt() {
		return activeInt;
	}

	public void setActiveInt(int activeInt) {
		this.activeInt = activeInt;
	}

	public boolean isActive() {
		return activeInt == 1;
	}

	public void setActive(boolean active) {
		activeInt = active ? 1 : 0;
	}

	public String getDogId() {
		return dogId;
	}

	public void setDogId(String dogId) {
		this.dogId = dogId;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getRepeatRule() {
		return repeatRule;
	}

	public void setRepeatRule(String repeatRule) {
		this.repeatRule = repeatRule;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getDefaultInt() {
		return defaultInt;
	}

	public void setDefaultInt(int defaultInt) {
		this.defaultInt = defaultInt;
	}

	/**
	 * Named getDefault because default is a Java keyword. It follows the same rule as isActive.
	 */
	public boolean getDefault() {
		return defaultInt == 1;
	}

	public void setDefault(boolean isDefault) {
		defaultInt = isDefault ? 1 : 0;
	}
}
