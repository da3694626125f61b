/*
 * Shows each string of a fixed array as one row of the information list layout, one text view per
 * row.
 */
package com.dalberio.mydog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalberio.mydog.R;

public class InformationAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final String[] values;
	public InformationAdapter(Context context, String[] values) {
		super(context, R.layout.listview_information, values);
		this.context = context;
	    this.values = values;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and convertView is not reused; passing parent with
		// false gives the row its layout params without attaching it.
		View rowView = inflater.inflate(R.layout.listview_information, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.information);
		// position indexes the same array handed to the superclass, so it stays within getCount.
		textView.setText(values[position]);
		return rowView;
	}
}
