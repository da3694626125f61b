package com.dalberio.mydog.model;

/**
 * One field error of a refused owner details update.
 */
public class ValidationError {
	/**
	 * Set only; this class offers no getters for field or message.
	 */
	private String field;
	private String message;

	public void setField(String field) {
		this.field = field;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
