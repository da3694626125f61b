/*
 * Walks the Offers & Extras list from the home screen down to single posts. The top list has one
 * row per offer category. Row 0 opens a PostContentActivity directly, and row 2 opens an
 * OffersExtrasSubActivity listing that category's posts, one of which is then opened. rows builds
 * each row from the adapter and checks the count and titles in order. waitForImages polls each
 * row's logo until its bitmap has the expected width, so a width stands in for which image loaded.
 */
package com.dalberio.mydog.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.dalberio.mydog.AppTestCase;
import com.dalberio.mydog.R;
import com.dalberio.mydog.activity.MainActivity;
import com.dalberio.mydog.activity.OffersExtrasActivity;
import com.dalberio.mydog.activity.wordpress.OffersExtrasSubActivity;
import com.dalberio.mydog.activity.wordpress.PostContentActivity;
import org.junit.Test;

public class OffersExtrasTest extends AppTestCase {

	@Test
	public void offersListOpensSingleOffersAndCategoriesOfSeveral() throws Exception {
		MainActivity home = start(MainActivity.class);
		home.findViewById(R.id.button_offersextras).performClick();
		OffersExtrasActivity offers = open(home, OffersExtrasActivity.class);
		ListView list = (ListView) offers.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		// categories in the order of their newest post; each row with its sponsor's logo (widths 80, 81, 82)
		View[] rows = rows(list, "PET INSURANCE", "GROOMING", "DOG FOOD");
		waitForImages(rows, 80, 81, 82);

		// PET INSURANCE, at position 0, opens its post straight away. Contrast this with DOG FOOD
		// further down, which opens a sub-list.
		list.performItemClick(rows[0], 0, 0);
		PostContentActivity post = open(offers, PostContentActivity.class);
		assertEquals("Offers & Extras", text(post, R.id.top_title));
		assertTrue(text(post, R.id.post_content).startsWith("Take out Paws Cover pet insurance and get two months free."));
		// The post image loads after the screen opens, so its width of 200 is polled rather than
		// asserted once.
		waitFor(() -> width(post.findViewById(R.id.post_image)) == 200);

		list.performItemClick(rows[2], 2, 2);
		OffersExtrasSubActivity sub = open(offers, OffersExtrasSubActivity.class);
		assertEquals("DOG FOOD", text(sub, R.id.top_title));
		ListView subList = (ListView) sub.findViewById(R.id.list);
		View[] offerRows = rows(subList, "20% off Crunchy Kibble", "Tasty Chews: buy one get one free", "Fresh Bowl: first box \u00a31");
		waitForImages(offerRows, 42, 43, 44);
		subList.performItemClick(offerRows[1], 1, 1);
		PostContentActivity chews = open(sub, PostContentActivity.class);
		assertEquals("Buy one bag of Tasty Chews and get a second bag free.", text(chews, R.id.post_content));
		waitFor(() -> width(chews.findViewById(R.id.post_image)) == 203);
	}

	private static View[] rows(ListView list, String... titles) {
		// The count is checked first, so a missing or extra category fails here before any row is
		// built.
		assertEquals(titles.length, list.getAdapter().getCount());
		View[] rows = new View[titles.length];
		for (int i = 0; i < titles.length; i++) {
			// A null convertView makes the adapter build a new row for each position, so the views
			// kept in the array stay distinct.
			rows[i] = list.getAdapter().getView(i, null, list);
			assertEquals(titles[i], ((TextView) rows[i].findViewById(R.id.category_title)).getText().toString());
		}
		return rows;
	}

	private static void waitForImages(View[] rows, int... widths) throws Exception {
		for (int i = 0; i < rows.length; i++) {
			View image = rows[i].findViewById(R.id.category_image);
			// Copied into a local so the lambda captures a fixed value. widths needs at least as
			// many entries as rows.
			int w = widths[i];
			waitFor(() -> width(image) == w);
		}
	}

	static int width(View image) {
		Drawable d = ((ImageView) image).getDrawable();
		// A missing drawable fails instanceof just like a non-bitmap one, and both read as 0. A
		// wait for a positive width therefore keeps polling until a bitmap is set.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
	}
}
