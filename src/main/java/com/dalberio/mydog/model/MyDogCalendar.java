package com.dalberio.mydog.model;

/**
 * A visible device calendar: its row id and name.
 */
public class MyDogCalendar {
	/**
	 * Both values are fixed at construction; there are no setters.
	 */
	private long id;
	private String name;

	public MyDogCalendar(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
