/*
 * Fetches a JSON posts document from a configured URL and turns it into a WordPressPosts, doing
 * the work off the caller's thread. The constructor calls init(), which submits one load to a
 * single-thread executor; that load parses a cached response when cache.get finds one and
 * otherwise reads from the network through openInputStream. A cache hit also starts a separate
 * thread that refetches while skipping the cache and publishes the result in updated, which get()
 * and hasLoaded() then prefer over the future. A failed future is replaced by a fresh load the
 * next time get() runs.
 */
package com.dalberio.mydog.api;

import android.content.Context;

import com.dalberio.mydog.model.WordPressPosts;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class WordPressApi {
	/**
	 * With one worker thread, a load resubmitted by init() waits for any earlier one to finish
	 * instead of running beside it.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	private Future<WordPressPosts> future;
	private String authToken;
	private String postsUrl;
	private FileResponseCache cache;
	/**
	 * Written by the refresh thread and read by callers, hence volatile; once set it stays set and
	 * shadows the future.
	 */
	private volatile WordPressPosts updated;

	public WordPressApi(Context context, String postsUrl, String authToken) {
		this.authToken = authToken;
		this.postsUrl = postsUrl;
		cache = new FileResponseCache(context.getCacheDir());
		init();
	}

	/**
	 * Any exception from close() is dropped, including the NullPointerException a null argument
	 * causes, so callers may pass a stream that was never opened.
	 */
	public final void close(Closeable closable) {
		try {
			closable.close();
		} catch (Exception e) {
		}
	}

	private JSONObject readJSONObject(InputStream in) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder body = new StringBuilder();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				body.append(line);
			}
		} finally {
			close(reader);
		}
		return new JSONObject(body.toString());
	}

	public boolean hasLoaded() {
		return updated != null || (future.isDone() && !hasFutureFailed());
	}

	public WordPressPosts get() throws Exception {
		WordPressPosts wpposts;
		if (updated != null)
			wpposts = updated;
		else {
			// A failed load is resubmitted before waiting, so each call to get() retries at most
			// once and lets that retry's failure propagate from future.get().
			if (hasFutureFailed())
				init();
			wpposts = future.get();
		}
		return wpposts;
	}

	private boolean hasFutureFailed() {
		boolean failed = false;
		if (future.isDone()) {
			try {
				future.get();
			} catch (Exception e) {
				failed = true;
			}
		}
		return failed;
	}

	public void init() {
		Callable<WordPressPosts> callable = new Callable<WordPressPosts>() {
			@Override
			public WordPressPosts call() throws Exception {
				WordPressPosts posts;
				URL urlObj = new URL(postsUrl);
				CacheResponse cachedRes = cache.get(urlObj.toURI(), "GET", null);
				if (cachedRes != null) {
					asynchUpdatePosts(postsUrl);
					JSONObject object = readJSONObject(cachedRes.getBody());
					posts = new WordPressPosts(object);
				} else {
					JSONObject object = readJSONObject(openInputStream(postsUrl));
					posts = new WordPressPosts(object);
				}
				return posts;
			}
		};
		future = executor.submit(callable);
	}

	private void asynchUpdatePosts(String url) {
		// add a separate thread to sync the posts in background
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					JSONObject object = readJSONObject(openInputStream(url, true));
					updated = new WordPressPosts(object);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// load the new posts here from url. skip cache
				super.run();
			}
		};
		t.start();
	}

	public InputStream openInputStream(String url) throws Exception {
		return openInputStream(url, false);
	}

	private InputStream openInputStream(String url, boolean forceReload) throws Exception {
		// throws if the URL is malformed
		URL urlObj = new URL(url);

		// Connect to Server
		HttpURLConnection con = (HttpURLConnection) urlObj.openConnection();
		if (authToken != null)
			con.addRequestProperty("Authorization", "Bearer " + authToken);

		// FileCache or Http
		CacheResponse cachedRes = cache.get(new URI(url.toString()), "GET", null);
		if (!forceReload && cachedRes != null) {
			return cachedRes.getBody();
		} else {
			// The whole body is copied into memory so the returned stream does not depend on the
			// connection, which is closed in the finally block. The cache copy is written byte by
			// byte during the same pass, and dropped if the read fails.
			InputStream in = con.getInputStream();
			// The cache entry is requested before reading so the body can be written into it in
			// the same pass; when put returns null, only the in-memory copy receives the bytes.
			CacheRequest cachedReq = cache.put(new URI(url.toString()), con);
			OutputStream cachedOut = null;
			if (cachedReq != null) {
				cachedOut = cachedReq.getBody();
			}
			try {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				for (int read; (read = in.read()) != -1; ) {
					bout.write(read);
					if (cachedOut != null)
						cachedOut.write(read);
				}

				return new ByteArrayInputStream(bout.toByteArray());
			} catch (Exception e) {
				// a body cut short is not kept in the cache
				if (cachedReq != null)
					cachedReq.abort();
				throw e;
			} finally {
				close(in);
				if (cachedOut != null)
					cachedOut.flush();
				close(cachedOut);
			}
		}
	}
}
