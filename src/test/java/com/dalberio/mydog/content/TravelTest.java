/*
 * Opens the country grid through the home and travel screens and checks every cell in order: its
 * name, the resource its flag drawable came from, and the post it opens. The expected order puts
 * UK first and the other eight countries alphabetically. For each cell the test clicks it and
 * takes the TravelPostContentActivity started from the countries screen. It then checks that the
 * title is the country and that the body starts with "<country> with your dog" and a newline.
 */
package com.dalberio.mydog.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import com.dalberio.mydog.AppTestCase;
import com.dalberio.mydog.R;
import com.dalberio.mydog.activity.MainActivity;
import com.dalberio.mydog.activity.TravelActivity;
import com.dalberio.mydog.activity.wordpress.TravelPostContentActivity;
import com.dalberio.mydog.activity.wordpress.UkAndOverseaTravelActivity;
import org.junit.Test;

public class TravelTest extends AppTestCase {

	@Test
	public void countriesUkFirstThenSortedEachOpensItsOwnPost() throws Exception {
		MainActivity home = start(MainActivity.class);
		home.findViewById(R.id.layout_safe_and_travel).performClick();
		TravelActivity travel = open(home, TravelActivity.class);
		travel.findViewById(R.id.layout_uk_oversea_travel).performClick();
		UkAndOverseaTravelActivity countries = open(travel, UkAndOverseaTravelActivity.class);
		assertEquals("UK & overseas travel", text(countries, R.id.top_title));
		GridView grid = (GridView) countries.findViewById(R.id.gridview);
		// The adapter may not be in place when the screen opens, so the grid is polled until it
		// has one.
		waitFor(() -> grid.getAdapter() != null);
		String[] names = {"UK", "Austria", "Belgium", "France", "Germany", "Ireland", "Italy", "Netherlands", "Spain"};
		int[] flags = {R.drawable.icn_travel_uk, R.drawable.icn_travel_austria, R.drawable.icn_travel_belgium,
				R.drawable.icn_travel_france, R.drawable.icn_travel_germany, R.drawable.icn_travel_ireland,
				R.drawable.icn_travel_italy, R.drawable.icn_travel_netherlands, R.drawable.icn_travel_spain};
		// The nine names and nine flags are parallel arrays; the count check makes sure no extra
		// or missing country slips past the loop.
		assertEquals(names.length, grid.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals(names[i], ((TextView) cell.findViewById(R.id.category_title)).getText().toString());
			// Robolectric's shadow records the resource id a drawable was created from, so the
			// flag is compared by id instead of by pixels.
			assertEquals(flags[i], shadowOf(((ImageView) cell.findViewById(R.id.category_image)).getDrawable()).getCreatedFromResId());
			// Every click opens a fresh post from the same countries screen, so one loop covers
			// all nine posts.
			grid.performItemClick(cell, i, i);
			TravelPostContentActivity post = open(countries, TravelPostContentActivity.class);
			assertEquals(names[i], text(post, R.id.top_title));
			assertTrue(text(post, R.id.post_content).startsWith(names[i] + " with your dog\n"));
		}
	}
}
