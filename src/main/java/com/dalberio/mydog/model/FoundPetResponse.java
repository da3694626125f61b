package com.dalberio.mydog.model;

/**
 * Result of PetLogApi.foundPet.
 */
public class FoundPetResponse extends PetLogResponse {
}
