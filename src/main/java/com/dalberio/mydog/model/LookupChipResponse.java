package com.dalberio.mydog.model;

/**
 * Result of PetLogApi.lookupChip; premium is "Y" for a paid-up record.
 */
public class LookupChipResponse extends PetLogResponse {
	/**
	 * Held as received text; nothing is derived from it, so callers compare it with "Y".
	 */
	private String premium;

	public String getPremium() {
		return premium;
	}

	public void setPremium(String premium) {
		this.premium = premium;
	}
}
