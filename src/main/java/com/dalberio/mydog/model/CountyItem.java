package com.dalberio.mydog.model;

/**
 * A row of the county list: type 1 is a section header, type 0 a county; the text is what the
 * list shows.
 */
public class CountyItem {
	public final int type;
	public final String text;

	public CountyItem(int type, String text) {
		this.type = type;
		this.text = text;
	}

	@Override
	public String toString() {
		// Returning the text lets adapters that call toString show the row.
		return text;
	}
}
