/*
 * Shows the business categories in a grid and starts a search when one is tapped. initialUI fills
 * the shared Category with names from StringFormatter and icons from GlobalUtil, and setUI passes
 * both to CategoryListAdapter. A tap stores the position, the SOAP search string and the display
 * name on Category. It then opens ChooseLocationActivity if neither a county nor a location is
 * stored, or BusinessListActivity otherwise. An intent extra decides whether the advert image is
 * shown and linked to a website.
 */
package com.dalberio.mydog.activity.directory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalberio.mydog.MyDog;
import com.dalberio.mydog.R;
import com.dalberio.mydog.adapter.CategoryListAdapter;
import com.dalberio.mydog.model.Category;
import com.dalberio.mydog.widget.DogSharePref;
import com.dalberio.mydog.widget.GlobalUtil;
import com.dalberio.mydog.widget.StringFormatter;

// this class will handle business category list, the logic method included the Soap category clicks
public class CategoryListActivity extends Activity
{
	private GridView gridView;
	private CategoryListAdapter adapter;
	private ImageView advertPurina;
	private Category category;
	private DogSharePref dataPref;

	/**
	 * Read from the launching intent; it defaults to false when the extra is absent.
	 */
	private boolean isShowingPurinaAdvert;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory_category_list);

		initialUI();
		setUI();
	}

	// initialize UI
	public void initialUI()
	{
		MyDog dogData = ((MyDog) getApplication());
		category = dogData.getCategory();
		dataPref = new DogSharePref(this);

		gridView = (GridView) findViewById(R.id.gridview);

		// Names and icons must be on Category before setUI builds the adapter; both are indexed by
		// grid position.
		category.setCategoryName(StringFormatter.getBusinessCategory(this));
		category.setBusinessIcon(GlobalUtil.getBusinessIcon());

		advertPurina = (ImageView) findViewById(R.id.advert_purina);

		isShowingPurinaAdvert = getIntent().getBooleanExtra(getString(R.string.intent_purina_advert), false);

	}

	// set UI
	public void setUI()
	{
		adapter = new CategoryListAdapter(this, category.getCategoryName(), category.getBusinessIcon());

		if (isShowingPurinaAdvert)
		{
			advertPurina.setVisibility(View.VISIBLE);
			advertPurina.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					GlobalUtil.visitWebsite(CategoryListActivity.this, getString(R.string.purina_web));
				}
			});
		}

		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String soap = getSoapString(position);

				// Both values are stored before either activity starts, because
				// BusinessListActivity reads them from Category.
				category.setSelectedSoapSearchString(soap);
				category.setCategoryNameString(category.getCategoryName()[position]);

				// A stored county or a stored location is enough to search; only when both are
				// missing does the user choose a location first.
				if (dataPref.getUserStoredCounty() == null && dataPref.getUserStoredLocation() == null)
				{
					startActivity(new Intent(CategoryListActivity.this, ChooseLocationActivity.class));
				}
				else
				{
					startActivity(new Intent(CategoryListActivity.this, BusinessListActivity.class));
				}
			}
		});
	}

	// get soap search string
	private String getSoapString(int position)
	{
		String soap;
		// The position is recorded first; isCountySelected then picks the county or coordinate
		// builder, and both use the same position.
		category.setCategoryNumber(position);

		if (category.isCountySelected())
		{
			soap = StringFormatter.getSoapCountySearchString(this, position);
		}
		else
			soap = StringFormatter.getSoapSearchString(this, position);

		return soap;
	}
}
