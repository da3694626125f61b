/*
 * Lists the information entries from a string array. Tapping an entry opens its URL, with the
 * entry as title, in InformationWebView, except the fourth entry, which opens the rating link.
 */
package com.dalberio.mydog.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dalberio.mydog.R;
import com.dalberio.mydog.adapter.InformationAdapter;

public class InformationActivity extends ListActivity {

	private String url_key;
	private String[] informationArray;
	private String[] htmlUrlArray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);

		informationArray = getResources().getStringArray(R.array.information_string);
		htmlUrlArray 	 = getResources().getStringArray(R.array.url_string);
		
		url_key = getString(R.string.intent_information_url_key);
		setListAdapter(new InformationAdapter(InformationActivity.this,informationArray));
	
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		if(position==3) {
			/* The fourth entry opens the rating link instead of a web page. */
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rate_my_app))));
		}
		else {
			Intent intent = new Intent(InformationActivity.this , InformationWebView.class);
			// The two arrays are parallel, because a position indexes both, so url_string needs an
			// entry at the position of any information item that can be clicked.
			final String url = htmlUrlArray[position];
			intent.putExtra(url_key, url);
			intent.putExtra(getString(R.string.intent_information_title_key), informationArray[position]);
			startActivity(intent);
		}
	}

}
