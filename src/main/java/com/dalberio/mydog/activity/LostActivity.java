/*
 * Lost-dog screen whose three areas open the alert activity, the WordPress post screen with a
 * boolean extra set to true, or a web page through GlobalUtil.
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
import com.dalberio.mydog.widget.GlobalUtil;

public class LostActivity extends Activity{

	private RelativeLayout layoutPetlogAlert, layoutHelpMyDog;
	private LinearLayout layoutPetlog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lost);
		
		layoutPetlogAlert = (RelativeLayout)findViewById(R.id.layout_petlog_alert);
		layoutHelpMyDog = (RelativeLayout)findViewById(R.id.layout_find_my_dog);
		layoutPetlog = (LinearLayout)findViewById(R.id.layout_petlog);
		
		layoutHelpMyDog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LostActivity.this , CMSPostContentActivity.class);
				// The extra's key comes from a string resource, so CMSPostContentActivity has to
				// read it with the same resource.
				intent.putExtra(getString(R.string.intent_wordpress_is_from_lost), true);
				startActivity(intent);
			}
		});
		layoutPetlog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GlobalUtil.visitWebsite(LostActivity.this, getString(R.string.petlog_web));
			}
		});
		layoutPetlogAlert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LostActivity.this , LostPetlogAlertActivity.class);
				startActivity(intent);
			}
		});
		
		
	}

	/**
	 * Only delegates to the default behaviour, which finishes the activity and returns to the
	 * previous screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
