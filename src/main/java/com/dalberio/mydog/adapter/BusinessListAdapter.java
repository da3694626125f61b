package com.dalberio.mydog.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalberio.mydog.R;
import com.dalberio.mydog.model.Business;
import com.dalberio.mydog.widget.GlobalUtil;
import com.dalberio.mydog.widget.StringFormatter;

import java.util.List;

/**
 * List business adapter.
 */

public class BusinessListAdapter extends BaseAdapter
{
	/**
	 * The inflater is static and replaced by every new adapter, so all instances share the one
	 * from the most recently constructed activity.
	 */
	private static LayoutInflater inflater = null;
	private Activity activity;
	private List<Business> list;
	public BusinessListAdapter(Activity activity,List<Business> list){
        this.activity = activity;
        this.list = list;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index rather than the Business, so callers must look the item up in the
		// list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
        if(convertView == null)
        	vi = inflater.inflate(R.layout.listview_directory_business, null);
        // Captured as final so the click listener below dials the number of this row when it was
        // bound.
        final String phoneString = list.get(position).getPhone();
        TextView name = (TextView) vi.findViewById(R.id.business_name); 
        TextView city = (TextView) vi.findViewById(R.id.business_city);
        TextView distance = (TextView) vi.findViewById(R.id.distance);
        Button telephone = (Button) vi.findViewById(R.id.business_phone);
        
        name.setText(list.get(position).getName() == null ? "" : list.get(position).getName());
        final String secondLine = list.get(position).getSecondLineAddress();
        //First check if secondLineAddress is available and then use city
        if (!StringFormatter.isBlank(secondLine)) {
        	// The second address line wins over the city when both are present.
        	city.setText(secondLine);
        } else {
        	// When both the second line and the city are blank the row shows no city.
        	if (!StringFormatter.isBlank(list.get(position).getCity())) {
        		city.setText(list.get(position).getCity());
        	} else {
        		city.setText("");
        	}
        }
        
        // Distance is shown with a fixed " mi." suffix; a null distance shows none.
        if (list.get(position).getDistance() != null) {
        	distance.setText(list.get(position).getDistance() + " mi.");
        } else {
        	distance.setText("");
        }
        // An empty or null phone disables the button; a phone enables it again on a recycled row.
        if (phoneString == null || phoneString.length() == 0) {
        	telephone.setEnabled(false);
        	telephone.setText("n/a");
        } else {
            telephone.setEnabled(true);
            telephone.setText(phoneString);
        }
        
        // The click handler is attached only on devices with telephony; elsewhere the button is
        // disabled and restyled.
        if(activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            // this device has a phone
            telephone.setOnClickListener(new View.OnClickListener() 
            {
            	@Override
            	public void onClick(View arg0) 
            	{
            		GlobalUtil.call(activity, phoneString);
            	}
            });
        } else {
            // this device does not have a phone
            telephone.setEnabled(false);
            telephone.setBackgroundResource(R.drawable.shape_border_green);
        }
        return vi;
	}

}
