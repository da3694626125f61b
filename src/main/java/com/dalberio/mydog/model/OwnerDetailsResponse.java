package com.dalberio.mydog.model;

import java.util.List;

/**
 * Result of PetLogApi.lookupUser and updateOwnerDetails; validation errors are set only when an
 * update is refused.
 */
public class OwnerDetailsResponse extends PetLogResponse {
	private OwnerDetails ownerDetails;
	/**
	 * Null unless an update was refused; the list is kept as given, not copied.
	 */
	private List<ValidationError> validationErrors;

	public OwnerDetails getOwnerDetails() {
		return ownerDetails;
	}

	public void setOwnerDetails(OwnerDetails ownerDetails) {
		this.ownerDetails = ownerDetails;
	}

	public void setValidationErrors(List<ValidationError> validationErrors) {
		this.validationErrors = validationErrors;
	}
}
