/*
 * Drives the business directory screens through their user paths. These are recommending a
 * business by email, near-me, county and town searches, the details screen and its contact
 * buttons, and the results map and the single-business map. Static helpers give the shared
 * navigation. chooseLocation opens the category grid and picks a section, and nearMe and the
 * county or town screens lead to BusinessListActivity. results waits until that list has an
 * adapter or its no-result message, and DirectoryRulesTest reuses it. rows, places, map and chosen
 * read back what a screen shows or the intent it started.
 */
package com.dalberio.mydog.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.dalberio.mydog.AppTestCase;
import com.dalberio.mydog.R;
import com.dalberio.mydog.activity.DirectoryActivity;
import com.dalberio.mydog.activity.directory.BusinessDetails;
import com.dalberio.mydog.activity.directory.BusinessDetailsMapActivity;
import com.dalberio.mydog.activity.directory.BusinessListActivity;
import com.dalberio.mydog.activity.directory.BusinessMapActivity;
import com.dalberio.mydog.activity.directory.CategoryListActivity;
import com.dalberio.mydog.activity.directory.ChooseLocationActivity;
import com.dalberio.mydog.activity.directory.RecommendActivity;
import com.dalberio.mydog.activity.directory.SearchByCountyActivity;
import com.dalberio.mydog.activity.directory.SearchByTownActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import host.device.Device;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class DirectoryTest extends AppTestCase {
	/**
	 * Position of the Vets section. It serves both as the category grid position and as the
	 * recommend form's spinner selection, and both are checked to mean Vets.
	 */
	static final int VETS = 15;
	/**
	 * Business names in the served data. Near-me lists them by distance: Westminster, Camden,
	 * Greenwich. The county list orders them by name.
	 */
	static final String WESTMINSTER = "Westminster Animal Clinic", CAMDEN = "Camden Vets", GREENWICH = "Greenwich Pet Hospital";

	@Test
	public void recommendEmailsTheFormToTheDirectory() {
		DirectoryActivity directory = start(DirectoryActivity.class);
		directory.findViewById(R.id.layout_recommend).performClick();
		RecommendActivity form = open(directory, RecommendActivity.class);
		type(form, R.id.place_name, "Paws Cafe");
		type(form, R.id.business_town, "Leeds");
		type(form, R.id.business_email, "paws@cafe.example");
		type(form, R.id.business_phone, "0113 496 0000");
		((Spinner) form.findViewById(R.id.category_spinner)).setSelection(VETS);
		((CheckBox) form.findViewById(R.id.checkBusinessOwner)).performClick();
		// Submitting starts a chooser; chosen unwraps the email intent inside it.
		form.findViewById(R.id.button_function).performClick();
		Intent mail = chosen(form);
		assertEquals("recommend@mydog.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Business recommendation", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// Fields are joined by blank lines in a fixed order, with the spinner position turned back
		// into the category name.
		assertEquals("Business name: Paws Cafe\n\nTown: Leeds\n\nEmail: paws@cafe.example\n\nPhone: 0113 496 0000\n\n"
				+ "Category: Vets\n\nBusiness owner: No", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void nearMeListsTheSectionNearestFirstAndOpensDetails() throws Exception {
		BusinessListActivity list = nearMe();
		// The section name chosen in the grid becomes the list's title.
		assertEquals("Vets", text(list, R.id.top_title));
		assertEquals("Searched by current location", ((Button) list.findViewById(R.id.chooseLocationButton)).getText().toString());
		// Distances are shown to one decimal followed by " mi.", nearest first: 0.8, 2.3, 5.4.
		assertEquals(Arrays.asList(WESTMINSTER + " 0.8 mi.", CAMDEN + " 2.3 mi.", GREENWICH + " 5.4 mi."), rows(list));
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// Once results are shown, no location listener may stay registered.
		assertEquals("no updates left registered", 0, shadowOf(lm).getLocationUpdateListeners().size());
		ListView view = (ListView) list.findViewById(R.id.list);
		// Telephony is switched on so that rows may enable their call button.
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		// Row 2, Greenwich, has no phone (see the details test). Its view is passed as convertView
		// for row 0, so the recycled view must have its call button enabled again for Westminster.
		View row = view.getAdapter().getView(2, null, view);
		assertTrue("recycled row calls", view.getAdapter().getView(0, row, view).findViewById(R.id.business_phone).isEnabled());
		// The click passes only a position; position 1 is Camden.
		view.performItemClick(null, 1, 1);
		assertEquals(CAMDEN, text(open(list, BusinessDetails.class), R.id.business_name));
	}

	@Test
	public void countyListFiltersAndListsTheCountyByName() throws Exception {
		ChooseLocationActivity choose = chooseLocation(VETS);
		choose.findViewById(R.id.searchByCountyButton).performClick();
		final SearchByCountyActivity county = open(choose, SearchByCountyActivity.class);
		final ListAdapter adapter = county.getListView().getAdapter();
		String[] headers = {"England", "Northern Ireland", "Scotland", "Wales"};
		// England's header at 0 is followed by 16 counties, Northern Ireland's at 17 by 6,
		// Scotland's at 24 by 8, and Wales's at 33 by 6, giving 40 entries. View type 1 marks a
		// header row.
		int[] at = {0, 17, 24, 33};
		for (int i = 0; i < headers.length; i++) {
			assertEquals(headers[i], adapter.getItem(at[i]).toString());
			assertEquals(1, adapter.getItemViewType(at[i]));
		}
		// Clicking a header must not pick anything, so the county screen is not finishing.
		adapter.getView(0, null, county.getListView()).performClick();
		assertFalse("a header is no county", county.isFinishing());
		assertEquals("Antrim", adapter.getItem(18).toString());
		assertEquals(40, adapter.getCount());
		// Typing "gre" filters the adapter, which happens after the keystrokes, so the count is
		// polled until it reaches 2.
		type(county, R.id.search_county, "gre");
		waitFor(() -> adapter.getCount() == 2);
		View row = adapter.getView(0, null, county.getListView());
		assertEquals("Greater London", ((TextView) row).getText().toString());
		row.performClick();
		BusinessListActivity list = results(open(county, BusinessListActivity.class));
		// County results carry no distance, so each row ends in a bare space, and rows are ordered
		// by name.
		assertEquals(Arrays.asList(CAMDEN + " ", GREENWICH + " ", WESTMINSTER + " "), rows(list));
		((ListView) list.findViewById(R.id.list)).performItemClick(null, 0, 0);
		// A county search gives no user location, so the route button starts disabled.
		assertFalse("no start point to route from", open(list, BusinessDetails.class).findViewById(R.id.btn_route).isEnabled());
	}

	@Test
	public void townOrPostcodeFindsPlacesAndListsBusinessesNearThePick() throws Exception {
		ChooseLocationActivity choose = chooseLocation(VETS);
		choose.findViewById(R.id.searchByTownButton).performClick();
		SearchByTownActivity town = open(choose, SearchByTownActivity.class);
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Mobile is reported as disconnected so the search shows the offline message. The saved
		// info is restored right after so the later searches go out.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		search(town, "Leeds");
		assertEquals("No internet connection.", text(town, R.id.no_result));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);

		// places waits for a new adapter, so a search with no matches must still install one.
		assertEquals(Arrays.asList(), places(town, "Atlantis"));
		assertEquals("No matching town or postcode.", text(town, R.id.no_result));
		assertEquals(Arrays.asList("Edinburgh, United Kingdom"), places(town, "EH6 8RG"));
		// A match hides the no-result message again.
		assertEquals(View.GONE, town.findViewById(R.id.no_result).getVisibility());
		assertEquals(Arrays.asList("Newcastle upon Tyne, United Kingdom", "Newcastle-under-Lyme, United Kingdom"),
				places(town, "newcastle"));
		assertEquals(Arrays.asList("Manchester, United Kingdom"), places(town, "Manchester"));
		town.getListView().performItemClick(null, 0, 0);
		BusinessListActivity list = results(open(town, BusinessListActivity.class));
		// The button names the search in lower case, here "manchester".
		assertEquals("Searched by manchester", ((Button) list.findViewById(R.id.chooseLocationButton)).getText().toString());
		// The results are ranked around the picked place, not the stored user location, so a
		// Manchester vet leads at 0.4 mi.
		assertEquals(Arrays.asList("Northern Quarter Vets 0.4 mi."), rows(list));
	}

	@Test
	public void detailsShowTheBusinessAndStartItsContacts() throws Exception {
		BusinessListActivity list = nearMe();
		ListView view = (ListView) list.findViewById(R.id.list);
		view.performItemClick(null, 0, 0);
		BusinessDetails details = open(list, BusinessDetails.class);
		assertEquals("0.8 mi.", text(details, R.id.distance));
		// The address block joins street, area, city, postcode, phone, email and website, one per
		// line.
		assertEquals("4 Horseferry Road\nWestminster\nLondon\nSW1P 2AA\n020 7946 0102\ndesk@westminster-vets.example\n"
				+ "www.westminster-vets.example", text(details, R.id.business_address));
		assertEquals("\nAny other services offered: Free puppy health check", text(details, R.id.information));
		assertEquals("Free puppy health check", text(details, R.id.special_offer));

		details.findViewById(R.id.btn_call).performClick();
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:020 7946 0102", call.getDataString());
		details.findViewById(R.id.btn_route).performClick();
		String route = shadowOf(details).getNextStartedActivity().getDataString();
		// The route runs from the user's position, whose latitude starts 51.507, to the business
		// at 51.496,-0.129.
		assertTrue(route, route.startsWith("http://maps.google.com/maps?saddr=51.507") && route.endsWith("&daddr=51.496,-0.129"));
		details.findViewById(R.id.btn_email).performClick();
		assertEquals("desk@westminster-vets.example", chosen(details).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		details.findViewById(R.id.btn_website).performClick();
		assertEquals("http://www.westminster-vets.example", shadowOf(details).getNextStartedActivity().getDataString());

		// Position 2, Greenwich, has no phone, email, website or offer. Those three buttons are
		// disabled and both offer views hidden, while route stays enabled.
		view.performItemClick(null, 2, 2);
		BusinessDetails bare = open(list, BusinessDetails.class);
		for (int id : new int[] {R.id.btn_call, R.id.btn_email, R.id.btn_website})
			assertFalse(bare.findViewById(id).isEnabled());
		assertTrue(bare.findViewById(R.id.btn_route).isEnabled());
		assertEquals(View.GONE, bare.findViewById(R.id.special_offer).getVisibility());
		assertEquals(View.GONE, bare.findViewById(R.id.special_offer_label).getVisibility());
		assertEquals("\nTypes of animals treated: Dogs and cats", text(bare, R.id.information));
	}

	@Test
	public void mapsShowResultsAndUserAndOpenTheBusiness() throws Exception {
		BusinessListActivity list = nearMe();
		list.findViewById(R.id.button_function).performClick();
		BusinessMapActivity mapScreen = open(list, BusinessMapActivity.class);
		GoogleMap map = map(mapScreen);
		List<Marker> markers = map.getMarkers();
		// Three business markers plus one for the user, which comes last at Device's coordinates.
		assertEquals(4, markers.size());
		assertEquals(WESTMINSTER, markers.get(0).getTitle());
		// The camera centres on the first business in the list, the nearest.
		assertEquals(new LatLng(51.496, -0.129), map.getCameraPosition().target);
		assertEquals(Device.LAT, markers.get(3).getPosition().latitude, 1e-4);
		// Clicking marker 1's info window opens that business, Camden.
		map.clickInfoWindow(markers.get(1));
		BusinessDetails details = open(mapScreen, BusinessDetails.class);
		assertEquals(CAMDEN, text(details, R.id.business_name));

		details.findViewById(R.id.button_function).performClick();
		GoogleMap one = map(open(details, BusinessDetailsMapActivity.class));
		// The single-business map shows the user first and the business second, and centres on the
		// business.
		assertEquals(2, one.getMarkers().size());
		assertEquals(Device.LON, one.getMarkers().get(0).getPosition().longitude, 1e-4);
		assertEquals(CAMDEN, one.getMarkers().get(1).getTitle());
		assertEquals(new LatLng(51.539, -0.1426), one.getCameraPosition().target);
	}

	static ChooseLocationActivity chooseLocation(int category) {
		DirectoryActivity directory = start(DirectoryActivity.class);
		directory.findViewById(R.id.layout_categories).performClick();
		CategoryListActivity categories = open(directory, CategoryListActivity.class);
		((GridView) categories.findViewById(R.id.gridview)).performItemClick(null, category, category);
		return open(categories, ChooseLocationActivity.class);
	}

	static BusinessListActivity nearMe() throws Exception {
		ChooseLocationActivity choose = chooseLocation(VETS);
		choose.findViewById(R.id.currentLocationButton).performClick();
		return results(open(choose, BusinessListActivity.class));
	}

	static BusinessListActivity results(final BusinessListActivity list) throws Exception {
		// Either outcome ends the wait: an adapter for results, or a visible no-result message for
		// an empty or failed search.
		waitFor(() -> ((ListView) list.findViewById(R.id.list)).getAdapter() != null
				|| list.findViewById(R.id.no_result).getVisibility() == View.VISIBLE);
		return list;
	}

	/** Each row as "name distance". */
	static List<String> rows(BusinessListActivity list) {
		ListView view = (ListView) list.findViewById(R.id.list);
		String[] rows = new String[view.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++) {
			View row = view.getAdapter().getView(i, null, view);
			// The space is always added, so a row without a distance ends in a trailing space.
			rows[i] = text(row, R.id.business_name) + " " + text(row, R.id.distance);
		}
		return Arrays.asList(rows);
	}

	static List<String> places(final SearchByTownActivity town, String query) throws Exception {
		// The adapters are compared by identity. Each search installs a new adapter, so waiting
		// for a different one waits for this query's results instead of reading the previous
		// query's.
		final ListAdapter before = town.getListAdapter();
		search(town, query);
		waitFor(() -> town.getListAdapter() != before);
		String[] places = new String[town.getListAdapter().getCount()];
		for (int i = 0; i < places.length; i++)
			places[i] = town.getListAdapter().getItem(i).toString();
		return Arrays.asList(places);
	}

	static void search(ListActivity town, String query) {
		type(town, R.id.search_location, query);
		town.findViewById(R.id.search_button).performClick();
	}

	/**
	 * The map is read from the SupportMapFragment placed under R.id.map, so the screen must
	 * already have attached it.
	 */
	static GoogleMap map(android.support.v4.app.FragmentActivity screen) {
		return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	static Intent chosen(Activity from) {
		// Email actions go through a chooser. The assertion fails if something else was started,
		// and the real intent is the chooser's EXTRA_INTENT.
		Intent chooser = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}
}
