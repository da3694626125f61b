/*
 * Lists counties under pinned section headers, one TextView per item, and turns a tap on a county
 * into a stored search location. The tap saves the county name as both the user county and the
 * searched location name, plus a location at latitude and longitude 0.0, in DogSharePref. It then
 * opens the business list when a county is stored and the category has a search string, or the
 * category list otherwise, and finishes the current activity. Item type 1 marks a header.
 */
package com.dalberio.mydog.adapter;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalberio.mydog.activity.directory.BusinessListActivity;
import com.dalberio.mydog.activity.directory.CategoryListActivity;
import com.dalberio.mydog.model.Category;
import com.dalberio.mydog.model.CountyItem;
import com.dalberio.mydog.view.PinnedListView;
import com.dalberio.mydog.widget.DogSharePref;
import com.dalberio.mydog.widget.GlobalUtil;

import java.util.List;

public class SearchCountyAdapter extends ArrayAdapter<CountyItem> implements PinnedListView.PinnedListAdapter {
	private Activity activity;
	private DogSharePref sharePref;
	private Category category;
	
	public SearchCountyAdapter(Activity activity, int resource, int textViewResourceId, List<CountyItem> objects, DogSharePref sharePref, Category category) {
		super(activity, resource, textViewResourceId, objects);
		this.activity = activity;
		this.sharePref = sharePref;
		this.category = category;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The superclass inflates or reuses the row and fills its text from the item; the cast
		// needs that row to be a TextView.
		final TextView view = (TextView) super.getView(position, convertView, parent);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The tap is ignored while offline and on a section header.
				if(GlobalUtil.isOnline(activity) && getItemViewType(position) != 1) {
					Location location = new Location(""); 
					//temporary lat and lng
					location.setLatitude(0.0);
					location.setLongitude(0.0);
					sharePref.storeUserCounty(view.getText().toString());
					sharePref.storeUserLocation(location);
					sharePref.storeSearchedLocationName(view.getText().toString());
					// The business list needs both a stored county and a selected search string on
					// the category; otherwise the user picks a category first.
					if(sharePref.getUserStoredCounty()!=null && category.getSelectedSoapSearchString()!=null) {
						activity.startActivity(new Intent(activity, BusinessListActivity.class));
					}else {					
						activity.startActivity(new Intent(activity, CategoryListActivity.class));
					}
					// Finishing removes the search screen, so back does not return to it.
					activity.finish();
				}
				
			}
		});
		CountyItem item = getItem(position);

		// type 1 is a section header
		if (item.type == 1) {
			view.setBackgroundColor(parent.getResources().getColor(android.R.color.darker_gray));
			view.setTextColor(parent.getResources().getColor(android.R.color.white));
			
		} else {
			view.setTextColor(activity.getResources().getColor(android.R.color.darker_gray));
		}

		return view;
	}
	
	@Override
	public int getViewTypeCount() {
		// ListView sizes its recycling pools from this count, so every item type must be 0 or 1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).type;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only headers stay pinned at the top while the list scrolls.
		return viewType == 1;
	}
}
