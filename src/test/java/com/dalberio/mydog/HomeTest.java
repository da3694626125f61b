/*
 * Robolectric tests of the home screen and the section screens. Each test starts an activity,
 * clicks an entry and checks the intent it fired, using the helpers of AppTestCase. Screen entries
 * must target a given class. Website entries must fire ACTION_VIEW with a string resource as data.
 * Some screen intents also carry a true boolean extra that is asserted. Intents are taken from the
 * shadow's queue, so each click is checked before the next one.
 */
package com.dalberio.mydog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;
import com.dalberio.mydog.activity.DirectoryActivity;
import com.dalberio.mydog.activity.InformationActivity;
import com.dalberio.mydog.activity.InformationWebView;
import com.dalberio.mydog.activity.LivingActivity;
import com.dalberio.mydog.activity.LostActivity;
import com.dalberio.mydog.activity.LostPetlogAlertActivity;
import com.dalberio.mydog.activity.MainActivity;
import com.dalberio.mydog.activity.OffersExtrasActivity;
import com.dalberio.mydog.activity.OrganiserActivity;
import com.dalberio.mydog.activity.RemindersActivity;
import com.dalberio.mydog.activity.TravelActivity;
import com.dalberio.mydog.activity.directory.CategoryListActivity;
import com.dalberio.mydog.activity.directory.RecommendActivity;
import com.dalberio.mydog.activity.wordpress.CMSPostContentActivity;
import com.dalberio.mydog.activity.wordpress.UkAndOverseaTravelActivity;
import org.junit.Test;

public class HomeTest extends AppTestCase {

	@Test
	public void startBuildsTheSharedClientsAndShowsHome() {
		// The application object is cast to MyDog, so the test run must use that application
		// class.
		MyDog myDog = (MyDog) app();
		assertNotNull(myDog.getCategory());
		assertNotNull(myDog.getWordPressApi());
		// The two clients are expected to be separate instances, not one shared object.
		assertNotSame(myDog.getWordPressApi(), myDog.getWordPressApiCMS());
		assertNotNull(myDog.getWordPressApiCountryList());
		MainActivity home = start(MainActivity.class);
		// The info button's label must be the literal "i", and the next test expects it to open
		// InformationActivity.
		assertEquals("i", ((Button) home.findViewById(R.id.button_function)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.top_icon).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_directory).getVisibility());
	}

	@Test
	public void homeEntriesOpenTheirScreens() {
		MainActivity home = start(MainActivity.class);
		int[] ids = {R.id.layout_living_with_my_dog, R.id.layout_lost_found, R.id.layout_directory,
				R.id.layout_safe_and_travel, R.id.button_offersextras, R.id.button_function};
		Class<?>[] screens = {LivingActivity.class, LostActivity.class, DirectoryActivity.class, TravelActivity.class,
				OffersExtrasActivity.class, InformationActivity.class};
		// ids and screens are parallel arrays: the i-th view must start the i-th class. Each check
		// takes that click's intent off the queue before the next click.
		for (int i = 0; i < ids.length; i++) {
			home.findViewById(ids[i]).performClick();
			// asSubclass only narrows the Class type for started, and it throws if an entry is not
			// an Activity.
			started(home, screens[i].asSubclass(Activity.class));
		}
	}

	@Test
	public void bottomTabsOpenTheirSections() {
		LivingActivity living = start(LivingActivity.class);
		// The tabs are clicked on LivingActivity, and the living tab is still expected to start
		// LivingActivity.
		int[] tabs = {R.id.tab_home, R.id.tab_living, R.id.tab_lost, R.id.tab_directory, R.id.tab_travel};
		Class<?>[] screens = {MainActivity.class, LivingActivity.class, LostActivity.class, DirectoryActivity.class,
				TravelActivity.class};
		for (int i = 0; i < tabs.length; i++) {
			living.findViewById(tabs[i]).performClick();
			started(living, screens[i].asSubclass(Activity.class));
		}
	}

	@Test
	public void hubEntriesOpenScreensAndPartnerWebsites() {
		LivingActivity living = start(LivingActivity.class);
		click(living, R.id.layout_reminder, RemindersActivity.class);
		click(living, R.id.layout_organiser, OrganiserActivity.class);
		browse(living, R.id.layout_dog_plus_text, R.string.dog_tracker_plus_web);

		LostActivity lost = start(LostActivity.class);
		click(lost, R.id.layout_petlog_alert, LostPetlogAlertActivity.class);
		// The same content screen is opened from the lost and the travel hubs, and the boolean
		// extra asserted next is what differs between them.
		Intent help = click(lost, R.id.layout_find_my_dog, CMSPostContentActivity.class);
		assertEquals(true, help.getBooleanExtra(lost.getString(R.string.intent_wordpress_is_from_lost), false));
		browse(lost, R.id.layout_petlog, R.string.petlog_web);

		DirectoryActivity directory = start(DirectoryActivity.class);
		click(directory, R.id.layout_recommend, RecommendActivity.class);
		Intent categories = click(directory, R.id.layout_categories, CategoryListActivity.class);
		// The categories entry must pass a true boolean extra keyed by a string resource.
		assertEquals(true, categories.getBooleanExtra(directory.getString(R.string.intent_purina_advert), false));
		browse(directory, R.id.layout_purina, R.string.purina_web);

		TravelActivity travel = start(TravelActivity.class);
		click(travel, R.id.layout_uk_oversea_travel, UkAndOverseaTravelActivity.class);
		Intent safe = click(travel, R.id.layout_keep_dog_safe, CMSPostContentActivity.class);
		assertEquals(true, safe.getBooleanExtra(travel.getString(R.string.intent_wordpress_is_from_travel_info), false));
		browse(travel, R.id.layout_dog_plus_text, R.string.dog_tracker_plus_web);
	}

	@Test
	public void informationRowsOpenTheirPagesAndTheRateLink() {
		InformationActivity info = start(InformationActivity.class);
		ListView list = info.getListView();
		String[] titles = info.getResources().getStringArray(R.array.information_string);
		String[] urls = info.getResources().getStringArray(R.array.url_string);
		assertEquals(titles.length, list.getAdapter().getCount());
		// Row 1 is built straight from the adapter with no convertView, so it is a freshly
		// inflated row.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(titles[1], ((TextView) row.findViewById(R.id.information)).getText().toString());

		// open builds the page from the very intent this click fired, so the title and url checked
		// next come through that intent.
		list.performItemClick(row, 1, 1);
		InformationWebView page = open(info, InformationWebView.class);
		assertEquals(titles[1], ((TextView) page.findViewById(R.id.top_title)).getText().toString());
		// The title and url of row 1 come from the same index of two string arrays, so those
		// arrays must stay aligned.
		assertEquals(urls[1], shadowOf((WebView) page.findViewById(R.id.info_webView)).getLastLoadedUrl());

		// Position 3 is the rate entry: instead of a screen it fires ACTION_VIEW with the rate
		// link string as data.
		list.performItemClick(null, 3, 3);
		Intent rate = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(info.getString(R.string.rate_my_app), rate.getDataString());
	}

	/**
	 * Returns the started intent so callers can check its extras.
	 */
	private static Intent click(Activity from, int id, Class<? extends Activity> screen) {
		from.findViewById(id).performClick();
		return started(from, screen);
	}

	/**
	 * address is a string resource id, and the started intent's data must equal that string
	 * exactly.
	 */
	private static void browse(Activity from, int id, int address) {
		from.findViewById(id).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(from.getString(address), intent.getDataString());
	}
}
