/*
 * Shows the travel menu and sends each of three tappable areas to its own destination: a travel
 * listing screen, a post content screen marked as opened from travel, or a web page opened through
 * GlobalUtil. onCreate must set the layout before initialUI looks up the views, and setUI must run
 * after initialUI because it registers this activity as the click listener on the fields initialUI
 * fills.
 */
package com.dalberio.mydog.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalberio.mydog.R;
import com.dalberio.mydog.activity.wordpress.CMSPostContentActivity;
import com.dalberio.mydog.activity.wordpress.UkAndOverseaTravelActivity;
import com.dalberio.mydog.widget.GlobalUtil;

public class TravelActivity extends Activity implements View.OnClickListener
{
	/**
	 * These two layouts act as buttons, and their ids are matched in onClick.
	 */
	private RelativeLayout ukAndOverseaTravel, keepDogSafeButton;
	private LinearLayout travelAdvert;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout has to be inflated first, or the findViewById calls in initialUI find
		// nothing.
		setContentView(R.layout.activity_travel);

		initialUI();
		setUI();
	}

	// initialize UI
	public void initialUI()
	{
		ukAndOverseaTravel = (RelativeLayout) findViewById(R.id.layout_uk_oversea_travel);
		keepDogSafeButton = (RelativeLayout) findViewById(R.id.layout_keep_dog_safe);
		travelAdvert = (LinearLayout) findViewById(R.id.layout_dog_plus_text);
	}

	// set UI
	public void setUI()
	{
		ukAndOverseaTravel.setOnClickListener(this);
		keepDogSafeButton.setOnClickListener(this);
		travelAdvert.setOnClickListener(this);
	}

	// onClick listener
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.layout_uk_oversea_travel:
			{
				startActivity(new Intent(this, UkAndOverseaTravelActivity.class));
				break;
			}
			case R.id.layout_keep_dog_safe:
			{
				Intent intent = new Intent(this, CMSPostContentActivity.class);
				// The extra key comes from a string resource, and the value true marks this launch
				// as coming from the travel screen for the receiving activity to read.
				intent.putExtra(this.getString(R.string.intent_wordpress_is_from_travel_info), true);
				startActivity(intent);
				break;
			}
			case R.id.layout_dog_plus_text:
				// The web address is a string resource, so it can change without code changes.
				GlobalUtil.visitWebsite(this, getString(R.string.dog_tracker_plus_web));
				break;
		}
	}
}
