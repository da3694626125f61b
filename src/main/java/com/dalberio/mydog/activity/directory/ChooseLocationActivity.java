/*
 * Lets the user choose how a directory search is located: by the device's GPS position, by county
 * or by town. Each button updates the shared Category held by the application object, sets the
 * SOAP search string for the chosen mode, opens the next screen and then finishes this one. The
 * GPS path also writes the searched location name and the position into DogSharePref before it
 * picks between the business list and the category list.
 */
package com.dalberio.mydog.activity.directory;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalberio.mydog.MyDog;
import com.dalberio.mydog.R;
import com.dalberio.mydog.model.Category;
import com.dalberio.mydog.widget.DogSharePref;
import com.dalberio.mydog.widget.GPSTracker;
import com.dalberio.mydog.widget.StringFormatter;

public class ChooseLocationActivity extends Activity {

	private Button searchByCurrentLocation;
	private Button searchByCounty;
	private Button searchByTown;

	/**
	 * Kept across clicks, so a failed GPS read on a later click reuses the position from an
	 * earlier click.
	 */
	private Location location;
	private DogSharePref dogPref;

	private Category category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory_choose_location);

		setUI();
	}

	public void setUI() {

		MyDog dogData = (MyDog) getApplication();
		category = dogData.getCategory();

		dogPref = new DogSharePref(this);

		searchByCurrentLocation = (Button) findViewById(R.id.currentLocationButton);
		searchByCounty = (Button) findViewById(R.id.searchByCountyButton);
		searchByTown = (Button) findViewById(R.id.searchByTownButton);

		searchByCurrentLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The GPS and town searches share the non-county search string; only the county
				// button sets this flag to true.
				category.setCountySelected(false);

				dogPref.storeSearchedLocationName(getString(R.string.directory_search_type_gps));

				GPSTracker gps;

				try {
					gps = new GPSTracker(ChooseLocationActivity.this);
					location = gps.getLocation();
				} catch (Exception e) {
					// Location unavailable; stays as before
				}

				// With no position, no screen is started, but finish() below still closes this
				// activity.
				if (location != null) {
					dogPref.storeUserLocation(location);

					category.setSelectedSoapSearchString(
							StringFormatter.getSoapSearchString(ChooseLocationActivity.this, category.getCategoryNumber()));
					// A null search string for this category number sends the user to pick a
					// category first instead of listing businesses.
					if (category.getSelectedSoapSearchString() != null) {
						startActivity(new Intent(ChooseLocationActivity.this, BusinessListActivity.class));
					} else {
						startActivity(new Intent(ChooseLocationActivity.this, CategoryListActivity.class));
					}
				}

				finish();
			}
		});

		searchByCounty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				category.setCountySelected(true);

				category.setSelectedSoapSearchString(
						StringFormatter.getSoapCountySearchString(ChooseLocationActivity.this, category.getCategoryNumber()));

				startActivity(new Intent(ChooseLocationActivity.this, SearchByCountyActivity.class));

				finish();
			}
		});

		searchByTown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				category.setCountySelected(false);

				category.setSelectedSoapSearchString(
						StringFormatter.getSoapSearchString(ChooseLocationActivity.this, category.getCategoryNumber()));

				startActivity(new Intent(ChooseLocationActivity.this, SearchByTownActivity.class));

				finish();
			}
		});

	}

}
