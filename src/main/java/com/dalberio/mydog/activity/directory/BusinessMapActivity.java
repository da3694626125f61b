/*
 * Shows every business from the last search as a blue marker, centres the map on the first one at
 * zoom 11, and adds a red marker for the user. It reads the coordinates list and the business list
 * that BusinessListActivity stored on the shared Category and pairs them by index, so marker i,
 * coordinate i and business i refer to the same entry. The user position comes from the stored
 * location or, when none is stored, from GPSTracker. Tapping a marker's info window selects that
 * business and replaces this screen with BusinessDetails.
 */
package com.dalberio.mydog.activity.directory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.dalberio.mydog.MyDog;
import com.dalberio.mydog.R;
import com.dalberio.mydog.model.Business;
import com.dalberio.mydog.model.Category;
import com.dalberio.mydog.widget.DogSharePref;
import com.dalberio.mydog.widget.GPSTracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

// when the map is selected in the list pane, it will be redirected to this activity
public class BusinessMapActivity extends FragmentActivity implements GoogleMap.OnInfoWindowClickListener
{
	/**
	 * Wider than the zoom of 16 used for a single business, so that nearby markers fit on screen.
	 */
	private static final float ALL_BUSINESS_VIEW_ZOOMING = 11;

	private GoogleMap map;
	private LatLng userLocation;
	private Fragment fragment;
	private List<LatLng> businessLocationList;
	private Category category;
	/**
	 * Index i matches businessLocationList and the Category business list; onInfoWindowClick uses
	 * this to find the tapped business.
	 */
	private List<Marker> markerList;
	private DogSharePref dogPref;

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

		titleTextView = (TextView) findViewById(R.id.top_title);
		titleTextView.setText(category.getCategoryNameString());

		fragment = getSupportFragmentManager().findFragmentById(R.id.map);
		map = ((SupportMapFragment) fragment).getMap();

		businessLocationList = category.getListOfBusinessLocation();
		markerList = new ArrayList<Marker>();
	}

	// initial google maps
	public void placeJourneyMarker()
	{
		try
		{
			map.setOnInfoWindowClickListener(this);
			// A missing stored location throws a NullPointerException, which switches to the GPS
			// fallback below.
			userLocation = new LatLng(dogPref.getUserStoredLocation().getLatitude(), dogPref.getUserStoredLocation()
					.getLongitude());

		}
		catch (NullPointerException e)
		{
			double latitude = new GPSTracker(this).getLocation().getLatitude();
			double longitude = new GPSTracker(this).getLocation().getLongitude();
			userLocation = new LatLng(latitude, longitude);
		}

		// Adding the businessLocationList markers to the map
		try
		{
			// the camera will zoom to the first business in the list
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(businessLocationList.get(0), ALL_BUSINESS_VIEW_ZOOMING));

			for (int i = 0; i < businessLocationList.size(); i++)
			{
				// The title and snippet come from business i and are checked again when the info
				// window is clicked.
				markerList.add(map.addMarker(new MarkerOptions().position(businessLocationList.get(i))
						.title(category.getListOfbusiness().get(i).getName())
						.snippet(category.getListOfbusiness().get(i).getPhone())
						.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))));
			}

			if (userLocation != null)
				map.addMarker(new MarkerOptions().position(userLocation).icon(
						BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));

		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker)
	{
		// when the BusinessMapActivity window is clicked, the short information
		// window
		// will be shown
		// if the information window is clicked again, it will redirect the user
		// to
		// the business details activity page

		for (int i = 0; i < markerList.size(); i++)
		{
			// Finds the tapped marker's index, which is then used to look up its business.
			if (markerList.get(i).equals(marker))
			{
				Business business = category.getListOfbusiness().get(i);

				// The business at index i must still have the marker's name and phone; on a
				// mismatch nothing opens.
				if (business.getName().equals(marker.getTitle()) && business.getPhone().equals(marker.getSnippet()))
				{
					category.setSelectedBusiness(business);
					startActivity(new Intent(BusinessMapActivity.this, BusinessDetails.class));
					// Finishing means Back from the details screen skips this map.
					finish();
				}
			}
		}
	}
}
