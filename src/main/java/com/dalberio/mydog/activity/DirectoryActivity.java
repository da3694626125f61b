/*
 * Menu screen with three tappable areas: one opens the recommendation list, one opens the category
 * list with a boolean extra set to true, and one opens a web page through GlobalUtil. The activity
 * itself listens for clicks on all three, so onClick routes them by view id.
 */
package com.dalberio.mydog.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalberio.mydog.R;
import com.dalberio.mydog.activity.directory.CategoryListActivity;
import com.dalberio.mydog.activity.directory.RecommendActivity;
import com.dalberio.mydog.widget.GlobalUtil;

public class DirectoryActivity extends Activity implements View.OnClickListener{

	private RelativeLayout layoutRecommend, layoutCategories;
	private LinearLayout layoutPurina;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory);
		
		// initialUI has to run first, because it looks up the three layouts and attaches this
		// activity as their click listener.
		initialUI();
		setUI();
	}

	public void initialUI(){
		layoutRecommend = (RelativeLayout)findViewById(R.id.layout_recommend);
		layoutCategories = (RelativeLayout)findViewById(R.id.layout_categories);
		layoutPurina = (LinearLayout)findViewById(R.id.layout_purina);
	
		layoutRecommend.setOnClickListener(this);
		layoutCategories.setOnClickListener(this);
		layoutPurina.setOnClickListener(this);
	}
	
	public void setUI(){
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		// Any id that is not one of the three layouts falls through to default and does nothing.
		switch (view.getId()) {
		case R.id.layout_recommend:
			startActivity(new Intent(this , RecommendActivity.class));
			break;
			
		case R.id.layout_categories:
			Intent intent = new Intent(this , CategoryListActivity.class);
			// The extra's key is read from a string resource, so the receiving activity has to use
			// the same resource to read the flag.
			intent.putExtra(getString(R.string.intent_purina_advert), true);
			startActivity(intent);
			
			break;
		case R.id.layout_purina:
			GlobalUtil.visitWebsite(this,getString(R.string.purina_web));
			
			break;
		default:
			break;
		}
		
	}

}
