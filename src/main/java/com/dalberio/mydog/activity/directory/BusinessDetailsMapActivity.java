/*
 * Puts the selected business on a map, centred at zoom 16, with a blue marker showing its name and
 * phone, plus a red user marker when a user location is stored. onCreate calls initialUI, which
 * reads the shared Category, sets the title and takes the GoogleMap from the layout's
 * SupportMapFragment. It then calls placeJourneyMarker, which needs map and selectedBusiness to be
 * set already. Tapping the business marker's info window closes the activity, returning to the
 * screen that started it.
 */
package com.dalberio.mydog.activity.directory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.dalberio.mydog.MyDog;
import com.dalberio.mydog.R;
import com.dalberio.mydog.model.Business;
import com.dalberio.mydog.model.Category;
import com.dalberio.mydog.widget.DogSharePref;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

// when the Business details map is selected, it will represent the business location in the map 
public class BusinessDetailsMapActivity extends FragmentActivity implements GoogleMap.OnInfoWindowClickListener
{
	/**
	 * A closer zoom than the 11 used for the map of all businesses, because only one place is
	 * shown.
	 */
	private static final float SINGLE_BUSINESS_VIEW_ZOOMING = 16;

	private GoogleMap map;
	private LatLng businessLocation, userLocation;
	private Fragment fragment;
	private Category category;
	private DogSharePref dogPref;
	private Marker businessMarker;
	private Business selectedBusiness;

	private TextView titleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory_business_map);

		initialUI();
		placeJourneyMarker();
	}

	// initialize UI
	public void initialUI()
	{
		MyDog dogData = ((MyDog) getApplication());
		category = dogData.getCategory();
		dogPref = new DogSharePref(this);

		selectedBusiness = category.getSelectedBusiness();
		titleTextView = (TextView) findViewById(R.id.top_title);
		// The title is set only when there is a selected business.
		if (selectedBusiness != null)
			titleTextView.setText(category.getCategoryNameString());

		fragment = getSupportFragmentManager().findFragmentById(R.id.map);
		map = ((SupportMapFragment) fragment).getMap();
	}

	// initial google maps
	public void placeJourneyMarker()
	{
		// A NullPointerException here, for example when no user location is stored, is swallowed.
		// businessLocation is assigned before userLocation, so the business position survives and
		// userLocation stays null for the check below.
		try
		{
			map.setOnInfoWindowClickListener(this);
			businessLocation = new LatLng(category.getSelectedBusiness().getLocation().getLatitude(), category
					.getSelectedBusiness().getLocation().getLongitude());

			userLocation = new LatLng(dogPref.getUserStoredLocation().getLatitude(), dogPref.getUserStoredLocation()
					.getLongitude());

		}
		catch (NullPointerException e)
		{
		}

		// Adding the businessLocation to the centre of the map
		try
		{
			// If businessLocation or map is null, the exception is swallowed and no markers are
			// drawn.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(businessLocation, SINGLE_BUSINESS_VIEW_ZOOMING));

			if (userLocation != null)
				map.addMarker(new MarkerOptions().position(userLocation).icon(
						BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));

			// Kept so that onInfoWindowClick can tell the business marker apart from the user
			// marker.
			businessMarker = map.addMarker(new MarkerOptions().position(businessLocation)
					.title(selectedBusiness.getName()).snippet(selectedBusiness.getPhone())
					.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));

		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker)
	{
		// Only the business marker's info window ends the activity.
		if (businessMarker.equals(marker))
		{
			finish();
		}
	}
}
