/*
 * Shows the business that the shared Category holds as selected and turns its contact fields into
 * action buttons. initialUI reads the Category from the MyDog application object, looks up the
 * views and builds contacts in the same order as contactButton (phone, route, email, website), so
 * index i pairs a value with its button. setUI enables a button only when its value is present and
 * longer than one character; otherwise it disables the button and swaps in the matching disabled
 * icon. onClick hands each enabled button to a GlobalUtil helper, and the map button opens
 * BusinessDetailsMapActivity, which reads the same selected business.
 */
package com.dalberio.mydog.activity.directory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalberio.mydog.MyDog;
import com.dalberio.mydog.R;
import com.dalberio.mydog.model.Business;
import com.dalberio.mydog.model.Category;
import com.dalberio.mydog.widget.DogSharePref;
import com.dalberio.mydog.widget.GlobalUtil;
import com.dalberio.mydog.widget.StringFormatter;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

// handle the behavior when a single business is selected in the list
public class BusinessDetails extends Activity implements View.OnClickListener
{
	private Business business;
	private Category category;
	private TextView titleTextView;
	private TextView businessName, distance, businessAddress, specialOffer, information, specialOfferLabel;
	private Button callButton, routeButton, emailButton, websiteButton, mapButton;
	/**
	 * Parallel to contactButton. Entry 1 holds the postcode only when a user location is stored,
	 * so the route button needs both. The array stays null when no business is selected.
	 */
	private String[] contacts;
	private Button[] contactButton;

	private DogSharePref dogPref;
	/**
	 * Receives the business position in setUI.
	 */
	private List<LatLng> listOfLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory_business_details);

		initialUI();
		setUI();
	}

	// initialize UI
	public void initialUI()
	{
		// Category is app-wide state reached through the MyDog application; the list and map
		// screens set the selected business on it before starting this activity.
		MyDog dogData = ((MyDog) getApplication());
		category = dogData.getCategory();
		dogPref = new DogSharePref(this);
		listOfLocation = new ArrayList<LatLng>();

		business = category.getSelectedBusiness();

		businessName = (TextView) findViewById(R.id.business_name);
		distance = (TextView) findViewById(R.id.distance);
		businessAddress = (TextView) findViewById(R.id.business_address);
		specialOffer = (TextView) findViewById(R.id.special_offer);
		information = (TextView) findViewById(R.id.information);
		specialOfferLabel = (TextView) findViewById(R.id.special_offer_label);
		titleTextView = (TextView) findViewById(R.id.top_title);

		callButton = (Button) findViewById(R.id.btn_call);
		routeButton = (Button) findViewById(R.id.btn_route);
		emailButton = (Button) findViewById(R.id.btn_email);
		websiteButton = (Button) findViewById(R.id.btn_website);
		// The shared header button with the button_function id is relabelled "map" in setUI and
		// opens the single-business map.
		mapButton = (Button) findViewById(R.id.button_function);
		mapButton.setOnClickListener(this);

		// The order must match the contacts array here and the images array in setUI, because
		// setUI pairs them by index.
		contactButton = new Button[]
		{ callButton, routeButton, emailButton, websiteButton };

		// With no stored user location the route entry is null, so setUI disables the route button
		// and onClick never reads a missing location.
		if(business != null)
			contacts = new String[]
			{ business.getPhone(), dogPref.getUserStoredLocation() != null ? business.getPostcode() : null,
					business.getEmail(), business.getWebsite() };
	}

	// set UI
	public void setUI()
	{
		String info = business.getExtraInformation();
		String special = business.getSpecialOffer();
		titleTextView.setText(category.getCategoryNameString());

		mapButton.setText("map");
		// Disabled icons, in the same index order as contactButton.
		int images[] =
		{ R.drawable.icn_phone_disable, R.drawable.icn_route_disable, R.drawable.icn_mail_disable, R.drawable.icn_website_disable };

		listOfLocation.add(new LatLng(business.getLocation().getLatitude(), business.getLocation().getLongitude()));
		if(contacts != null)
		{
			for (int i = 0; i < contactButton.length; i++)
			{
				// A one-character value such as "x" is treated like a missing one, while "ab"
				// enables the button.
				if (contacts[i] != null && contacts[i].length() > 1)
					contactButton[i].setOnClickListener(this);
				else
				{
					contactButton[i].setEnabled(false);
					// Only the top drawable is replaced; the zeros leave the other sides without
					// an image.
					contactButton[i].setCompoundDrawablesWithIntrinsicBounds(0, images[i], 0, 0);
				}
			}
		}

		// Uses the same longer-than-one rule as the contacts; hiding both the offer and its label
		// removes the whole section.
		if (special != null && special.length() > 1)
			specialOffer.setText(special);
		else
		{
			specialOffer.setVisibility(View.GONE);
			specialOfferLabel.setVisibility(View.GONE);
		}

		// Uses a threshold of zero here, so even one-character information text is shown rather
		// than the placeholder.
		if (info != null && info.length() > 0)
			information.setText(info);
		else
			information.setText(getString(R.string.directory_business_details_no_information));

		businessName.setText(business.getName());
		businessAddress.setText(StringFormatter.formatAddressLine(business));

		// A distance of 2.5, for example, is shown as "2.5 mi."; when the distance is null, the
		// view keeps its layout text.
		if (business.getDistance() != null)
			distance.setText(business.getDistance() + " mi.");
	}

	// button onClick listener
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_call:
			GlobalUtil.call(this, business.getPhone());
			break;

		case R.id.btn_route:
			// Routes from the stored user location; without one the button is disabled.
			GlobalUtil.showRouteOnMap(this, dogPref.getUserStoredLocation().getLatitude(), dogPref
					.getUserStoredLocation().getLongitude(), business.getLocation());
			break;

		case R.id.btn_email:
			GlobalUtil.sendEmailByIntent(this, business.getEmail());
			break;

		case R.id.btn_website:
			GlobalUtil.visitWebsite(this, business.getWebsite());
			break;

		case R.id.button_function:
			startActivity(new Intent(BusinessDetails.this, BusinessDetailsMapActivity.class));
			break;
		}
	}
}
