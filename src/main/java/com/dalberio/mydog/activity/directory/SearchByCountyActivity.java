/*
 * Shows a filterable list of counties grouped under headers. The list is built from resources and
 * passed to SearchCountyAdapter together with the shared Category and the preferences. Each
 * keystroke in the search field runs the adapter's filter again.
 */
package com.dalberio.mydog.activity.directory;

import android.app.ListActivity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.dalberio.mydog.MyDog;
import com.dalberio.mydog.R;
import com.dalberio.mydog.adapter.SearchCountyAdapter;
import com.dalberio.mydog.model.Category;
import com.dalberio.mydog.model.CountyItem;
import com.dalberio.mydog.widget.DogSharePref;
import com.dalberio.mydog.widget.StringFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchByCountyActivity extends ListActivity {

	private ArrayList<CountyItem> countyList;
	private SearchCountyAdapter adapter;
	private EditText countyFilterEditText;
	private Category category;
	private DogSharePref sharePref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory_search_county);

		MyDog data = (MyDog) getApplication();
		category = data.getCategory();
		sharePref = new DogSharePref(this);

		countyList = prepareItems();

		adapter = new SearchCountyAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, countyList,
				sharePref, category);

		setListAdapter(adapter);

		countyFilterEditText = (EditText) findViewById(R.id.search_county);

		countyFilterEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filtering is triggered on every text change rather than after editing ends.
				adapter.getFilter().filter(s);
			}
		});

	}

	/**
	 * Builds one flat list in display order: each header as a type-1 item, followed by its
	 * counties as type-0 items. For example, headers A and B with two counties and one county give
	 * A, a1, a2, B, b1. Every header string must be a key in the returned map.
	 */
	private ArrayList<CountyItem> prepareItems() {
		ArrayList<CountyItem> result = new ArrayList<CountyItem>();

		String[] countryHeader = getResources().getStringArray(R.array.county_header_array);
		Map<String, List<String>> countyMap = StringFormatter.getCountyValue(this, countryHeader);

		for (int i = 0; i < countryHeader.length; i++) {
			// Adding header
			result.add(new CountyItem(1, countryHeader[i]));

			// Adding counties
			for (int j = 0; j < countyMap.get(countryHeader[i]).size(); j++) {
				result.add(new CountyItem(0, countyMap.get(countryHeader[i]).get(j)));
			}
		}

		return result;
	}
}
