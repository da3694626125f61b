/*
 * Plain holder of a calendar event's ids, title, dog name, start time, repeat rule and all-day
 * flag, filled and read through setters and getters with no checks.
 */
package com.dalberio.mydog.model;

/**
 * A device calendar event as CalendarAPI reads and writes it; allDay is 1 for an all-day event.
 */
public class Event {
	private long id;
	/**
	 * Kept apart from id, and it can be set but not read back through this class.
	 */
	private long eventId;
	private long calendarId;
	private String title;
	private String dogName;
	/**
	 * The start time is a long that stays 0 until set.
	 */
	private long dtstart;
	private String repeatRule;
	/**
	 * An int rather than a boolean, so the default 0 reads as not all-day.
	 */
	private int allDay;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	public long getCalendarId() {
		return calendarId;
	}

	public void setCalendarId(long calendarId) {
		this.calendarId = calendarId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDogName() {
		return dogName;
	}

	public void setDogName(String dogName) {
		this.dogName = dogName;
	}

	public long getDtstart() {
		return dtstart;
	}

	public void setDtstart(long dtstart) {
		this.dtstart = dtstart;
	}

	public String getRepeatRule() {
		return repeatRule;
	}

	public void setRepeatRule(String repeatRule) {
		this.repeatRule = repeatRule;
	}

	public int getAllDay() {
		return allDay;
	}

	public void setAllDay(int allDay) {
		this.allDay = allDay;
	}
}
