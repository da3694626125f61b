/*
 * Wraps one search hit as a string-to-string map filled through put, with getters that read fixed
 * keys. getLocation and getDistance parse "lon", "lat" and "Distance" as doubles, so they throw
 * when a key is absent or not numeric. Each category info method either builds a single "label:
 * value" string that becomes null for missing or placeholder values, or pairs a value array with a
 * label array through formatInformation, which gives one line per valid value and an empty string
 * when none pass. The two map methods run every info method and key the results by category,
 * differing only in the key names.
 */
package com.dalberio.mydog.model;

import android.location.Location;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SearchResult implements Serializable {
	
	/**
	 * Holds the name of the system property, not the separator; formatInformation looks the actual
	 * separator up on each append.
	 */
	private static final String LINE_SEPARATOR = "line.separator";
	
	/**
	 * Keys are case-sensitive and match exactly what the getters ask for, for example
	 * "BusinessName" but lower-case "lat" and "lon".
	 */
	private Map<String, String> props = new HashMap<String, String>();
	
	/**
	 * A second put with the same key replaces the earlier value.
	 */
	public void put(String key, String val) {
		props.put(key, val);
	}
	
	/**
	 * Returns null for any key that was never put, so every plain getter below returns null for a
	 * missing field.
	 */
	public String get(String key) {
		return props.get(key);
	}
	
	public String getBusinessName() {
		return get("BusinessName");
	}
	
	public String getAddress1() {
		return get("Address1");
	}
	
	public String getAddress2() {
		return get("Address2");
	}
	
	public String getAddress3() {
		return get("Address3");
	}
	
	public String getAddress4() {
		return get("Address4");
	}
	
	public String getPostcode() {
		return get("Postcode");
	}
	
	public String getTelephone() {
		return get("Telephone");
	}
	
	public String getContactName() {
		return get("Contact_name");
	}
	
	public String getWebsite() {
		return get("Website");
	}
	
	public String getEmail() {
		return get("Email");
	}
	
	public String getOtherServices() {
		return get("Other_services");
	}
	
	public Location getLocation() {
		// The provider string only labels the Location; only latitude and longitude are set.
		Location location = new Location("search-result");
		// Double.parseDouble throws NullPointerException when the key is missing and
		// NumberFormatException for non-numeric text.
		location.setLongitude(Double.parseDouble(get("lon")));
		location.setLatitude(Double.parseDouble(get("lat")));
		return location;
	}
	
	public double getDistance() {
		// Throws in the same cases as getLocation.
		return Double.parseDouble(get("Distance"));
	}
	
	public String getSponser() {
		return get("Sponser");
	}
	
	/**
	 * Values are null from the single-field methods and possibly "" from the array-based ones;
	 * HashMap keeps null values, so all eighteen keys are always present.
	 */
	public Map<String, String> getInformationMap() {
		Map<String, String> information = new HashMap<String, String>();
		
		information.put("GROOMERS", getGroomersInfor());
		information.put("HIGHSTREET", getHighStreetInfor());
		information.put("KENNELS", getKennelInfor());
		information.put("DOGWARDENS", getWardensInfo());
		information.put("PETSHOPS", getPetshopInfor());
		information.put("RESCUESHELTERS", getRescueInfor());
		information.put("SITTERS", getSitterInfor());
		information.put("TRAINERS", getTrainerInfor());
		information.put("VETS", getVetsInfor());
		information.put("WALKERS", getWalkersInfor());
		
		information.put("BEACHES", getBeachInfor());
		information.put("PLACESTOEAT", getPlaceToEatInfor());
		information.put("DAYSOUT", getDaysOutInfor());
		information.put("PUBS", getPubsInfor());
		information.put("CAMPS", getCampsInfor());
		information.put("HOTELS", getHotelInfor());
		information.put("SELFCATERING", getSelfCateringInfor());
		information.put("CLUBS", getClubsInfor());
		
		return information;
	}
	
	/**
	 * Same eighteen info methods as getInformationMap under list-style keys, and not always a
	 * plain suffix: rescue goes under "RESCUELIST" and pubs under "PUBLIST".
	 */
	public Map<String, String> getCountyInformationMap() {
		Map<String, String> information = new HashMap<String, String>();
		
		information.put("GROOMERSLIST", getGroomersInfor());
		information.put("HIGHSTREETLIST", getHighStreetInfor());
		information.put("KENNELSLIST", getKennelInfor());
		information.put("DOGWARDENSLIST", getWardensInfo());
		information.put("PETSHOPSLIST", getPetshopInfor());
		information.put("RESCUELIST", getRescueInfor());
		information.put("SITTERSLIST", getSitterInfor());
		information.put("TRAINERSLIST", getTrainerInfor());
		information.put("VETSLIST", getVetsInfor());
		information.put("WALKERSLIST", getWalkersInfor());
		
		information.put("BEACHESLIST", getBeachInfor());
		information.put("PLACESTOEATLIST", getPlaceToEatInfor());
		information.put("DAYSOUTLIST", getDaysOutInfor());
		information.put("PUBLIST", getPubsInfor());
		information.put("CAMPINGLIST", getCampsInfor());
		information.put("HOTELLIST", getHotelInfor());
		information.put("SELFCATERINGLIST", getSelfCateringInfor());
		information.put("CLUBSLIST", getClubsInfor());
		
		return information;
	}
	
	public String getBeachInfor() {
		// A missing key concatenates as "Details: null", which the contains test catches; so is
		// any real value that contains the text "null".
		String result = "Details: " + get("Dogs_allowed");
		// The prefix never leaves the string empty, so the length test never fires; a value of
		// just "x" or "xx" gives null.
		if (result.contains("null") || result.length() == 0 || result.endsWith(": x") || result.endsWith(": xx")) {
			result = null;
		}
		return result;
	}
	
	public String getCampsInfor() {
		// Values line up by index with the labels in header; both arrays must keep the same order
		// and length.
		String[] result = new String[] { get("Charge_for_dogs"), get("How_much"), get("Dog_bins"), get("Areas_walking_dogs"), get("Static_caravans"), get("Cost_of_static_pitch"),
				get("Mobile_caravans"), get("Cost_of_mobile_pitch"), get("Tents"), get("Cost_of_tent_pitch"), get("Electicity_at_the_pitch"), get("Showers"),
				get("Onsite_entertainment"), get("Opening_times"), get("Months_closed"), get("Comments") };
		
		String[] header = new String[] { "Charge for dogs: ", "How much: ", "Dog bins on site: ", "Areas for walking dogs: ", "Static caravans available: ", "Cost of static caravan: ",
				"Touring caravan pitches: ", "Cost of touring caravan pitches: ", "Tent pitches available: ", "Cost of tent pitches: ", "Electricity at pitches: ", "Showers available: ",
				"On site entertainment: ","Opening times: ", "Months closed: ", "Further information: " };
		
		// Example: with only How_much "5" and Tents "yes" set, the result is a line break, "How
		// much: 5", another line break and "Tent pitches available: yes".
		return formatInformation(result, header);
	}
	
	public String getClubsInfor() {
		// Only a value of "x" or "xx" and the "null" text can fail the check below.
		String result = "Type of dog: " + get("Type_of_dog");
		if (result.contains("null") || result.length() == 0 || result.endsWith(": x") || result.endsWith(": xx")) {
			result = null;
		}
		return result;
	}
	
	public String getDaysOutInfor() {
		// The Dogs_allowed value is shown under the "Further information: " label.
		String[] result = new String[] { get("Activity_type"), get("Dogs_allowed"), get("Dog_bins"), get("Open") };
		String[] header = new String[] { "Activity type: ", "Further information: ", "Dog bins on site: ", "Opening times: " };
		return formatInformation(result, header);
	}
	
	public String getGroomersInfor() {
		// Example: a Type_of_dog of "xx" is dropped, so only the other two fields can appear.
		String[] result = new String[] { get("Type_of_dog"), get("Range_of_services"), get("Other_products_sold") };
		String[] header = new String[] { "Type of dog: ", "Range of services: ", "Any other products sold: " };
		return formatInformation(result, header);
	}
	
	public String getHighStreetInfor() {
		// getHighStreetInfor, getPlaceToEatInfor and getPubsInfor all read "Details" and build
		// identical strings.
		String result = "Further details: " + get("Details");
		if (result.contains("null") || result.length() == 0 || result.endsWith(": x") || result.endsWith(": xx")) {
			result = null;
		}
		return result;
	}
	
	public String getHotelInfor() {
		// Eight values paired with eight labels; any that fail isValidInformation are left out.
		String[] result = new String[] { get("Maximum_number"), get("Max_size"), get("Charge_for_dogs"), get("How_much"), get("Leave_unattended"), get("Exercise_area"), get("Disabled_facility"), get("Own_a_dog") };
		String[] header = new String[] { "Maximum number of dogs: ", "Maximum size of dog allowed: ", "Charge extra for dogs: ", "How much: ", "Can be left alone: ", "Exercise area: ", "Facilities for the disabled: ", "Owner has a dog: " };
		return formatInformation(result, header);
	}
	
	public String getKennelInfor() {
		String[] result = new String[] { get("Size_of_dog"), get("Minimum_stay"), get("Other_animals"), get("Other_services") };
		String[] header = new String[] { "Size of dog: ", "Minimum stay: ", "Other animals: ", "Any other services: " };
		return formatInformation(result, header);
	}
	
	public String getWardensInfo() {
		// Reads product, brand and online shopping fields even though its result is stored under
		// the wardens keys.
		String[] result = new String[] { get("Types_of_products"), get("Brand_names"), get("Online_shopping") };
		String[] header = new String[] { "Types of products: ", "Brand names: ", "Online shopping available: " };
		return formatInformation(result, header);
	}
	
	public String getPetshopInfor() {
		String[] result = new String[] { get("Range_of_products"), get("Pharmacy"), get("Online_shopping"), get("Home_delivery"), get("Other_services") };
		String[] header = new String[] { "Range of products available: ", "Pharmacy: ", "Online shopping available: ", "Home delivery available: ", "Any other services offered: " };
		return formatInformation(result, header);
	}
	
	public String getPlaceToEatInfor() {
		String result = "Further details: " + get("Details");
		if (result.contains("null") || result.length() == 0 || result.endsWith(": x") || result.endsWith(": xx")) {
			result = null;
		}
		return result;
	}
	
	public String getPubsInfor() {
		String result = "Further details: " + get("Details");
		if (result.contains("null") || result.length() == 0 || result.endsWith(": x") || result.endsWith(": xx")) {
			result = null;
		}
		return result;
	}
	
	public String getRescueInfor() {
		String[] result = new String[] { get("Type_and_size_of_dog"), get("Rehoming"), get("Pet_ownership_advice") };
		String[] header = new String[] { "Type and size of dog: ", "Rehoming: ", "Pet ownership advice: " };
		return formatInformation(result, header);
	}
	
	public String getSelfCateringInfor() {
		// Reads "Excercise_area", a different key from the "Exercise_area" read by getHotelInfor,
		// so the two methods share that value only if both keys are put.
		String[] result = new String[] { get("Details"), get("Maximum_number"), get("Max_size"), get("Charge_for_dogs"), get("How_much"), get("Leave_unattended"), get("Excercise_area"), get("Disabled_facility"), get("Own_a_dog") };
		String[] header = new String[] { "Further information: ", "Maximum number of dog: ", "Maximum size of dog allowed: ", "Charge extra for dogs: ", "How much: ", "Can be left alone: ", "Exercise area: ", "Facilities for the disabled: ", "Owner has a dog: " };
		return formatInformation(result, header);
	}
	
	public String getSitterInfor() {
		// Shares the "DogBandB" and "Other_services" keys with getWalkersInfor.
		String[] result = new String[] { get("Size_of_dog"), get("Walking_available"), get("DogBandB"), get("Areas_covered"), get("Other_services") };
		String[] header = new String[] { "Size of dog: ", "Walking available: ", "Dog B & B: ", "Areas covered: ", "Any other services offered: " };
		return formatInformation(result, header);
	}
	
	public String getTrainerInfor() {
		String[] result = new String[] { get("Method_of_training"), get("Home_services_offered"), get("Groups_or_single"), get("Home_delivery"), get("Other_services") };
		String[] header = new String[] { "Method of training: ", "Home services offered: ", "Group or one to one training: ", "Home delivery available: ", "Any other services offered: " };
		return formatInformation(result, header);
	}
	
	public String getVetsInfor() {
		// With neither field set, formatInformation returns "" rather than null.
		String[] result = new String[] { get("Type_Animal_Treated"), get("Other_services") };
		String[] header = new String[] { "Types of animals treated: ", "Any other services offered: " };
		return formatInformation(result, header);
	}
	
	public String getWalkersInfor() {
		String[] result = new String[] { get("Areas_covered"), get("Length_of_walk"), get("DogBandB"), get("Other_services") };
		String[] header = new String[] { "Areas covered: ", "Length of walk: ", "Dog B & B available: ", "Any other services offered: " };
		return formatInformation(result, header);
	}
	
	/**
	 * Rejects null, empty, any value containing "null", and the values "x" and "xx".
	 */
	private static boolean isValidInformation(String result) {
		// The contains test also rejects values such as "annulled", while "Null" passes because
		// the match is case-sensitive.
		return result != null && !result.contains("null") && result.length() != 0 && !result.equals("x") && !result.equals("xx");
	}
	
	// Joins each valid value with its header, one per line
	private static String formatInformation(String[] result, String[] header) {
		// Starts empty, so a result with no valid values is "" rather than null, unlike the
		// single-field methods.
		String contentString = "";
		
		// Null or empty arrays skip the loop and give "".
		if (result != null && result.length > 0 && header != null && header.length > 0) {
			
			// The loop runs over result's length and indexes header by the same i, so a shorter
			// header array throws ArrayIndexOutOfBoundsException.
			for(int i = 0; i < result.length; i++) {
				if(isValidInformation(result[i])) {
					// Each line begins with the separator, so non-empty output starts with a line
					// break; values {"small", "x"} under kennel labels give a line break followed
					// by "Size of dog: small".
					contentString += System.getProperty(LINE_SEPARATOR) + header[i] + result[i];
				}
			}
		}
		return contentString;
	}

}
