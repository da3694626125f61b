/*
 * Mutable holder for one category's businesses, their map positions and icons, the category names
 * and the current selection. Every field is read and written through plain accessors that store
 * and return the same list or array references, so callers share them. The only derived value is
 * isSearchingNow, which depends solely on whether a search string is currently set.
 */
package com.dalberio.mydog.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Category {

	/**
	 * Starts as null until a caller sets it; none of these accessors create a list.
	 */
	private List<Business> listOfbusiness;
	private List<LatLng> listOfBusinessLocation;
	private int[] businessIcon;
	private String[] categoryName;
	private String categoryNameString;
	private String selectedSoapSearchString;
	/**
	 * Defaults to false until setCountySelected is called.
	 */
	private boolean isCountySelected;
	private Business selectedBusiness;
	/**
	 * Defaults to 0 until set.
	 */
	private int categoryNumber;

	public List<Business> getListOfbusiness() {
		return listOfbusiness;
	}

	public void setListOfbusiness(List<Business> listOfbusiness) {
		this.listOfbusiness = listOfbusiness;
	}

	public String getSelectedSoapSearchString() {
		return selectedSoapSearchString;
	}

	public void setSelectedSoapSearchString(String selectedSoapSearchString) {
		this.selectedSoapSearchString = selectedSoapSearchString;
	}

	public Business getSelectedBusiness() {
		return selectedBusiness;
	}

	public void setSelectedBusiness(Business selectedBusiness) {
		this.selectedBusiness = selectedBusiness;
	}

	/**
	 * An empty search string still counts as searching; only setting it back to null makes this
	 * false.
	 */
	public boolean isSearchingNow() {
		return selectedSoapSearchString != null;
	}

	public List<LatLng> getListOfBusinessLocation() {
		return listOfBusinessLocation;
	}

	public void setListOfBusinessLocation(List<LatLng> listOfBusinessLocation) {
		this.listOfBusinessLocation = listOfBusinessLocation;
	}

	/**
	 * Returns the stored array itself, so changes made by the caller are seen by every other
	 * holder of this Category.
	 */
	public int[] getBusinessIcon() {
		return businessIcon;
	}

	public void setBusinessIcon(int[] businessIcon) {
		this.businessIcon = businessIcon;
	}

	/**
	 * Same sharing as the icon array: the caller gets the stored array, not a copy.
	 */
	public String[] getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String[] categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryNameString() {
		return categoryNameString;
	}

	public void setCategoryNameString(String categoryNameString) {
		this.categoryNameString = categoryNameString;
	}

	public boolean isCountySelected() {
		return isCountySelected;
	}

	public void setCountySelected(boolean isCountySelected) {
		this.isCountySelected = isCountySelected;
	}

	public int getCategoryNumber() {
		return categoryNumber;
	}

	public void setCategoryNumber(int categoryNumber) {
		this.categoryNumber = categoryNumber;
	}
}
