/*
 * Runs the business search for the chosen category and lists the results. onCreate sets the title,
 * the map button and the location button, then starts SoapTask. The task shows a progress dialog,
 * calls the SOAP service on a background thread with either the stored county or the stored
 * coordinates, and converts the results through GlobalUtil.getBusiness. Back on the UI thread, the
 * results and their coordinates are stored on the shared Category, where BusinessMapActivity later
 * reads them, and shown in a list whose taps select a business and open BusinessDetails. An empty
 * result shows a message that tells a timeout apart from no matches.
 */
package com.dalberio.mydog.activity.directory;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberio.mydog.MyDog;
import com.dalberio.mydog.R;
import com.dalberio.mydog.adapter.BusinessListAdapter;
import com.dalberio.mydog.model.Business;
import com.dalberio.mydog.model.Category;
import com.dalberio.mydog.model.SearchResult;
import com.dalberio.mydog.widget.DogSharePref;
import com.dalberio.mydog.widget.GlobalUtil;
import com.dalberio.mydog.widget.SOAPRequest;
import com.google.android.gms.maps.model.LatLng;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// listing activity which provides the business list returned by the SOAP search
public class BusinessListActivity extends Activity
{
	private TextView titleTextView;
	private Category category;
	private Button chooseLocationButton, mapButton;
	private DogSharePref sharePref;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory_business_list);

		initialUI();
		setUI();
		// Started after setUI so the views exist; onPostExecute later fills them.
		new SoapTask(this).execute();
	}

	// initialize UI
	public void initialUI()
	{
		MyDog dogData = ((MyDog) getApplication());
		category = dogData.getCategory();
		sharePref = new DogSharePref(this);
		chooseLocationButton = (Button) findViewById(R.id.chooseLocationButton);
		mapButton = (Button) findViewById(R.id.button_function);
		titleTextView = (TextView) findViewById(R.id.top_title);
	}

	// set UI
	public void setUI()
	{
		titleTextView.setText(category.getCategoryNameString());

		mapButton.setText("map");
		mapButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(BusinessListActivity.this, BusinessMapActivity.class));
			}
		});

		chooseLocationButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(BusinessListActivity.this, ChooseLocationActivity.class));
				// Finishing removes this list from the back stack, because its results belong to
				// the location the user is about to replace.
				finish();
			}
		});

		// A stored name such as "LONDON" is lowercased to "london" and inserted into the button's
		// format string.
		if (sharePref.getSearchedLocationName() != null)
			chooseLocationButton.setText(getString(R.string.directory_search_method, sharePref
					.getSearchedLocationName().toLowerCase()));
	}

	// Asynctask to connect the SOAP web service in the
	// background thread
	private class SoapTask extends AsyncTask<Void, Void, List<Business>>
	{
		/**
		 * Set only by a socket timeout; onPostExecute reads it to pick the timeout message over
		 * the no-result one.
		 */
		private boolean isTimeout;
		/**
		 * Hides the outer category field, but both are read from the same MyDog application
		 * object.
		 */
		private Category category;
		private ProgressDialog dialog;
		private Activity activity;
		private DogSharePref dogPref;

		public SoapTask(Activity activity)
		{
			this.activity = activity;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Filled in onPreExecute on the UI thread, before doInBackground reads them.
			MyDog dogData = ((MyDog) getApplication());
			category = dogData.getCategory();
			dogPref = new DogSharePref(activity);
			dialog = new ProgressDialog(BusinessListActivity.this);
			dialog.setMessage(getString(R.string.dialog_info_searching));
			dialog.show();
		}

		@Override
		protected List<Business> doInBackground(Void... params)
		{
			String soap = category.getSelectedSoapSearchString();
			List<SearchResult> list = null;
			boolean isCounty = false;

			try
			{
				if (category.isCountySelected())
				{
					list = new SOAPRequest(BusinessListActivity.this, getString(R.string.soap_basic))
							.getCountySearchResult(soap, dogPref.getUserStoredCounty(), 0.0, 0.0);
					// The county search passes 0.0 for both coordinates, so the stored county
					// alone sets the area, and isCounty tells getBusiness which kind of search
					// ran.
					isCounty = true;
				}
				else
				{
					// request to the SOAP service
					list = new SOAPRequest(BusinessListActivity.this, getString(R.string.soap_basic)).getSearchResult(
							soap, dogPref.getUserStoredLocation().getLatitude(), dogPref.getUserStoredLocation()
									.getLongitude());
				}
			}
			catch (SocketTimeoutException e)
			{
				isTimeout = true;
			}
			catch (Exception e)
			{
			}

			// Reached on success and on failure; after any caught exception, list is still null
			// when it is passed here.
			return GlobalUtil.getBusiness(list, soap, isCounty);
		}

		// show the list of business found by SOAP service in an adapter format
		@Override
		protected void onPostExecute(List<Business> result)
		{
			super.onPostExecute(result);
			dialog.dismiss();

			TextView textView = (TextView) findViewById(R.id.no_result);
			try
			{
				// A null result and an empty result both show the no_result text.
				if (result == null || result.size() == 0)
				{
					textView.setVisibility(View.VISIBLE);

					if (isTimeout)
					{
						textView.setText(R.string.directory_search_time_out);
					}
					else
					{
						textView.setText(R.string.directory_search_no_result);
					}
				}
				else
				{
					setUI(result);
				}
			}
			catch (Exception e)
			{
				// Any exception while building the list is reported as the general location error
				// message.
				textView.setVisibility(View.VISIBLE);
				textView.setText(R.string.dialog_error_location_msg_temp);
			}
		}

		private void setUI(final List<Business> list)
		{
			List<LatLng> listOfLocation = new ArrayList<LatLng>();
			ListView listView = (ListView) findViewById(R.id.list);

			// The list handed to Category and the adapter is the same one that the county sort
			// below reorders.
			category.setListOfbusiness(list);

			// specifically for County search, the list will be sort when it
			// search by county
			if (category.isCountySelected())
				Collections.sort(list, new CountyBusinessComparator());

			for (Business business : list)
			{
				// A business with no location gets no coordinates entry.
				if (business.getLocation() != null)
					listOfLocation.add(new LatLng(business.getLocation().getLatitude(), business.getLocation().getLongitude()));
			}

			category.setListOfBusinessLocation(listOfLocation);
			BusinessListAdapter adapter = new BusinessListAdapter(activity, list);
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
				{
					// position indexes the list directly, because the adapter was built from this
					// same list.
					category.setSelectedBusiness(list.get(position));
					startActivity(new Intent(BusinessListActivity.this, BusinessDetails.class));
				}
			});
		}

		private class CountyBusinessComparator implements Comparator<Business>
		{
			@Override
			public int compare(Business b1, Business b2)
			{
				// String.compareTo is case-sensitive, so "Zoo" sorts before "apple".
				return b1.getName().compareTo(b2.getName());
			}
		}

	}
}
