package com.dalberio.mydog.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.GridView;
import android.widget.ListView;
import com.dalberio.mydog.AppTestCase;
import com.dalberio.mydog.R;
import com.dalberio.mydog.activity.OffersExtrasActivity;
import com.dalberio.mydog.activity.wordpress.UkAndOverseaTravelActivity;
import com.dalberio.mydog.api.WordPressApi;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class WordPressApiTest extends AppTestCase {

	@Test
	public void secondStartReadsTheCacheAndStillRefreshesFromTheServer() throws Exception {
		String site = System.getProperty("mydog.wordpress.host") + "/rest/v1/sites/beta-blog.example/posts/";
		String feed = site + "?order_by=modified&number=50";
		int count = new WordPressApi(app(), feed, null).get().size();
		// the site gets a new post
		HttpURLConnection con = (HttpURLConnection) new URL(site + "new").openConnection();
		con.setDoOutput(true);
		try (OutputStream out = con.getOutputStream()) {
			out.write(("title=News&categories=news&content=" + URLEncoder.encode("<p>Opening hours</p>", "UTF-8")).getBytes("UTF-8"));
		}
		assertEquals(200, con.getResponseCode());
		WordPressApi again = new WordPressApi(app(), feed, null);
		assertEquals(count, again.get().size());
		waitFor(() -> again.get().size() == count + 1);
		// the refresh replaced the cached copy: the next start reads the new post from the cache
		assertEquals(count + 1, new WordPressApi(app(), feed, null).get().size());
	}

	@Test
	public void unreachableServerLeavesTheScreensEmpty() throws Exception {
		String host = System.getProperty("mydog.wordpress.host");
		System.setProperty("mydog.wordpress.host", "http://localhost:1");
		try {
			app().onCreate();
		} finally {
			System.setProperty("mydog.wordpress.host", host);
		}
		OffersExtrasActivity offers = start(OffersExtrasActivity.class);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(((ListView) offers.findViewById(R.id.list)).getAdapter());
		UkAndOverseaTravelActivity travel = start(UkAndOverseaTravelActivity.class);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(((GridView) travel.findViewById(R.id.gridview)).getAdapter());
		assertFalse(offers.isFinishing() || travel.isFinishing());
	}
}
