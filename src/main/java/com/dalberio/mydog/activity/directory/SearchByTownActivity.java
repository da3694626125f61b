/*
 * Looks up a town or postcode typed by the user through the Android Geocoder on a background task
 * and lists the matches. The search button starts a TownAsyncTask only when GlobalUtil reports a
 * connection; otherwise it shows an error in noResult. The task shows a progress dialog and
 * queries the geocoder off the main thread. Back on the main thread it builds one "locality,
 * country" line per address. Tapping a line stores the searched name and that address's
 * coordinates in DogSharePref, clears the stored county, and opens the business list or the
 * category list before finishing.
 */
package com.dalberio.mydog.activity.directory;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberio.mydog.MyDog;
import com.dalberio.mydog.R;
import com.dalberio.mydog.model.Category;
import com.dalberio.mydog.widget.DogSharePref;
import com.dalberio.mydog.widget.GlobalUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchByTownActivity extends ListActivity {

	private EditText searchEditText;
	private Button searchButton;
	private ArrayAdapter<String> adapter;
	private ListView listView;
	private String searchString;
	private TextView noResult;

	private Category category;

	/**
	 * Number of geocoder calls made per search; MAX_RESULT caps how many addresses each call may
	 * return.
	 */
	private static final int MAX_POLLING = 4;
	private static final int MAX_RESULT = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory_search_town);

		searchEditText = (EditText) findViewById(R.id.search_location);
		searchButton = (Button) findViewById(R.id.search_button);
		noResult = (TextView) findViewById(R.id.no_result);

		MyDog data = (MyDog) getApplication();
		category = data.getCategory();

		setUI();
	}

	public void setUI() {

		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (GlobalUtil.isOnline(SearchByTownActivity.this)) {
					// Lowercased here, so isPostCode has to uppercase it again before matching.
					searchString = searchEditText.getText().toString().toLowerCase();
					new TownAsyncTask(SearchByTownActivity.this, searchString, category).execute();
				} else {
					noResult.setVisibility(View.VISIBLE);
					noResult.setText(R.string.error_search_town_no_connection);
				}

			}
		});

	}

	private class TownAsyncTask extends AsyncTask<Void, Void, List<Address>> {

		private ProgressDialog progressDialog;
		private Context context;
		private String searchString;
		private Category category;

		public TownAsyncTask(Context context, String searchString, Category category) {
			this.context = context;
			this.searchString = searchString;
			this.category = category;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(SearchByTownActivity.this);
			progressDialog.setMessage(context.getString(R.string.dialog_info_searching));
			progressDialog.show();
		}

		@Override
		protected List<Address> doInBackground(Void... params) {

			// The English locale fixes the language of returned names such as the country name.
			Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
			List<Address> addressList = null;

			try {

				int i = 0;

				// Postcodes are looked up as typed, other names are restricted to the UK
				if (isPostCode(searchString)) {
					// Each pass overwrites addressList, so the fourth call's result is what gets
					// returned. If a call throws, the loop stops and the list from the previous
					// call, or null, is returned.
					do {
						addressList = geocoder.getFromLocationName(searchString, MAX_RESULT);
						i++;
					} while (i < MAX_POLLING);
				} else {
					do {
						// A non-postcode such as "leeds" is sent as "leeds, UK".
						addressList = geocoder.getFromLocationName(searchString + ", UK", MAX_RESULT);
						i++;
					} while (i < MAX_POLLING);
				}

			} catch (Exception e) {
			}

			return addressList;
		}

		private boolean isPostCode(String postcode) {
			String regexp = "^([A-PR-UWYZ](([0-9](([0-9]|[A-HJKSTUW])?)?)|([A-HK-Y][0-9]([0-9]|[ABEHMNPRVWXY])?)) [0-9][ABD-HJLNP-UW-Z]{2})|GIR 0AA$";
			Pattern p = Pattern.compile(regexp);
			// Uppercasing lets input such as "sw1a 1aa", lowercased by the click handler, match
			// the pattern's uppercase character classes.
			Matcher m = p.matcher(postcode.toUpperCase());
			return m.matches();
		}

		@Override
		protected void onPostExecute(final List<Address> list) {
			super.onPostExecute(list);
			progressDialog.dismiss();

			List<String> addressLocation = new ArrayList<String>();
			TextView noResult = (TextView) findViewById(R.id.no_result);

			// Null comes from the first geocoder call throwing or from the geocoder returning
			// null; either way the empty-result message is shown.
			if (list == null || list.size() == 0) {
				noResult.setVisibility(View.VISIBLE);
				noResult.setText(R.string.error_search_town_empty);
			} else {
				noResult.setVisibility(View.GONE);
				for (Address address : list) {
					String city;

					if (address.getLocality() == null) {
						// Without a locality the typed text stands in, so a postcode search shows
						// the lowercased postcode followed by the country name.
						city = searchString;
					} else {
						city = address.getLocality();
					}

					addressLocation.add(city + ", " + address.getCountryName());
				}

			}

			// The adapter is rebuilt on every search and is set even when no rows were added, so
			// earlier results are replaced.
			adapter = new ArrayAdapter<String>(context, R.layout.listview_directory_town_location, R.id.town_name,
					addressLocation);

			setListAdapter(adapter);

			listView = getListView();
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					DogSharePref pref = new DogSharePref(SearchByTownActivity.this);
					pref.storeSearchedLocationName(searchString);

					Location location = new Location(searchString);
					// Rows were added in the same order as list, so position indexes the matching
					// address.
					location.setLatitude(list.get(position).getLatitude());
					location.setLongitude(list.get(position).getLongitude());

					DogSharePref share = new DogSharePref(SearchByTownActivity.this);
					share.storeUserLocation(location);
					// No county is stored alongside the new position.
					share.storeUserCounty(null);

					// Reads the position back from preferences. A stored latitude or longitude of
					// exactly 0.0, or a null search string on the shared Category, routes to the
					// category list instead.
					if (share.getUserStoredLocation().getLatitude() != 0.0
							&& share.getUserStoredLocation().getLongitude() != 0.0
							&& category.getSelectedSoapSearchString() != null) {
						startActivity(new Intent(SearchByTownActivity.this, BusinessListActivity.class));
					} else {
						startActivity(new Intent(SearchByTownActivity.this, CategoryListActivity.class));
					}
					finish();

				}
			});

			adapter.notifyDataSetChanged();

		}
	}
}
