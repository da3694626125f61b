/*
 * Exercises the WordPress feed loader together with its file cache and the network. The first test
 * seeds the cache with a one-post copy of the feed. It then checks that a new WordPressApi serves
 * that copy, later shows five posts after refreshing, and that a third instance reads all five
 * from the cache. The second test serves a chunked response cut short from a local socket and
 * checks that get fails and no cache entry remains. The third points the app at an unreachable
 * host and checks two content screens stay open without adapters.
 */
package com.dalberio.mydog.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.widget.GridView;
import android.widget.ListView;
import com.dalberio.mydog.AppTestCase;
import com.dalberio.mydog.R;
import com.dalberio.mydog.activity.OffersExtrasActivity;
import com.dalberio.mydog.activity.wordpress.UkAndOverseaTravelActivity;
import com.dalberio.mydog.api.FileResponseCache;
import com.dalberio.mydog.api.WordPressApi;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class WordPressApiTest extends AppTestCase {

	@Test
	public void secondStartReadsTheCacheAndStillRefreshesFromTheServer() throws Exception {
		String site = System.getProperty("mydog.wordpress.host") + "/rest/v1/sites/beta-blog.example/posts/";
		// The seeded entry is stored under this exact URI, the same one handed to WordPressApi
		// below, so the loader finds it.
		String feed = site + "?order_by=modified&number=50";
		// a stale copy of the feed in the app's cache: only its newest post
		byte[] stale;
		// Fetching with number=1 gives a genuine server response holding only one post, which
		// serves as the stale copy.
		try (InputStream in = new URL(site + "?order_by=modified&number=1").openStream()) {
			stale = in.readAllBytes();
		}
		// put follows the java.net.ResponseCache shape: it returns a CacheRequest, and the bytes
		// written to its body stream become the entry.
		try (OutputStream out = new FileResponseCache(app().getCacheDir()).put(new URI(feed), null).getBody()) {
			out.write(stale);
		}
		WordPressApi again = new WordPressApi(app(), feed, null);
		assertEquals(1, again.get().size());
		// First 1, then 5: the cached copy is served at once, and the refresh from the server
		// later replaces it with all five posts.
		waitFor(() -> again.get().size() == 5);
		// the refresh replaced the cached copy: the next start reads all the posts from the cache
		assertEquals(5, new WordPressApi(app(), feed, null).get().size());
	}

	@Test
	public void brokenDownloadLeavesNothingInTheCache() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			new Thread(() -> {
				// the body ends partway through its first chunk
				try (Socket s = server.accept()) {
					// The request is read and discarded before replying so the client is not left
					// writing into a closed socket.
					s.getInputStream().read(new byte[4096]);
					// The chunk header 40 is hex for 64 bytes, but only 20 bytes follow before the
					// socket closes. The reader therefore hits end of stream mid-chunk.
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n40\r\n{\"found\":5,\"posts\":[".getBytes());
				} catch (IOException e) {
				}
			}).start();
			String feed = "http://localhost:" + server.getLocalPort() + "/rest/v1/sites/beta-blog.example/posts/";
			// The loader's failure surfaces from get wrapped in ExecutionException.
			assertThrows(ExecutionException.class, () -> new WordPressApi(app(), feed, null).get());
			assertNull(new FileResponseCache(app().getCacheDir()).get(new URI(feed), "GET", null));
		}
	}

	@Test
	public void unreachableServerLeavesTheScreensEmpty() throws Exception {
		String host = System.getProperty("mydog.wordpress.host");
		// Port 1 on localhost puts the feed out of reach. The old host is restored in finally so
		// later tests keep their server even if onCreate throws.
		System.setProperty("mydog.wordpress.host", "http://localhost:1");
		try {
			// onCreate is rerun while the property is changed, so the app builds its feed access
			// against the unreachable host.
			app().onCreate();
		} finally {
			System.setProperty("mydog.wordpress.host", host);
		}
		OffersExtrasActivity offers = start(OffersExtrasActivity.class);
		// The screen's dialog closing marks the end of the failed load.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(((ListView) offers.findViewById(R.id.list)).getAdapter());
		UkAndOverseaTravelActivity travel = start(UkAndOverseaTravelActivity.class);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(((GridView) travel.findViewById(R.id.gridview)).getAdapter());
		// A failed load must leave both screens open rather than finishing them.
		assertFalse(offers.isFinishing() || travel.isFinishing());
	}
}
