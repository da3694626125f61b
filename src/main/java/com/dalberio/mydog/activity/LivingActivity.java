/*
 * Hub screen with three tappable areas: the first two open the reminders and organiser activities,
 * and the third opens a web page, taken from a string resource, through GlobalUtil.
 */
package com.dalberio.mydog.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalberio.mydog.R;
import com.dalberio.mydog.widget.GlobalUtil;

public class LivingActivity extends Activity{

	private RelativeLayout layoutReminder, layoutOrganiser;
	private LinearLayout layoutDogPlus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_living);
		
		// Each cast must match the view type in the layout, otherwise onCreate fails with a
		// ClassCastException.
		layoutReminder 	= (RelativeLayout)findViewById(R.id.layout_reminder);
		layoutOrganiser = (RelativeLayout)findViewById(R.id.layout_organiser);
		layoutDogPlus 	= (LinearLayout)findViewById(R.id.layout_dog_plus_text);
		
		layoutReminder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LivingActivity.this , RemindersActivity.class);
				startActivity(intent);
			}
		});
		layoutOrganiser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LivingActivity.this , OrganiserActivity.class);
				startActivity(intent);
			}
		});
		
		layoutDogPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GlobalUtil.visitWebsite(LivingActivity.this, getString(R.string.dog_tracker_plus_web));
			}
		});
		
		
	}

	/**
	 * Only delegates to the default behaviour, which finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
